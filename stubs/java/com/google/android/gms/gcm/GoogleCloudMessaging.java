/*
 * Stand-in for Google Play services' GoogleCloudMessaging (the push service, not rebuilt here):
 * register gives this app a registration id, made here, for the given sender ids.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;

    private final String packageName;

    private GoogleCloudMessaging(Context context) {
        packageName = context.getPackageName();
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context.getApplicationContext());
        }
        return instance;
    }

    /** A new registration id for this app and these senders. */
    public String register(String... senderIds) throws IOException {
        // Never blocks or fails, while the real register contacts the push service, blocks, and
        // may throw IOException.
        String regId = "stand-in-" + packageName + "-" + UUID.randomUUID();
        Log.i("GoogleCloudMessaging", "registered " + String.join(",", senderIds));
        return regId;
    }
}
