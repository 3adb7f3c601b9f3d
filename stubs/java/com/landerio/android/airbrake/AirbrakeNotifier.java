/*
 * Stand-in for the Airbrake error notifier (a crash reporting service, not rebuilt here):
 * register keeps the key and environment, and each notify logs the error instead of sending it.
 */
package com.landerio.android.airbrake;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class AirbrakeNotifier {

    private static final String TAG = "AirbrakeNotifier";

    private static String apiKey;
    private static String environment;

    private AirbrakeNotifier() {
    }

    public static void register(Context context, String key, String env) {
        apiKey = key;
        environment = env;
        Log.i(TAG, "registered " + context.getPackageName() + " (" + env + ")");
    }

    public static void notify(Throwable error) {
        notify(error, null);
    }

    public static void notify(Throwable error, Map<String, String> metaData) {
        Log.e(TAG, "[" + environment + "/" + apiKey + "] " + error
                + (metaData == null ? "" : " " + metaData), error);
    }
}
