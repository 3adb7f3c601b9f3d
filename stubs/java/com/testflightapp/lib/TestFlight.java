/*
 * Stand-in for the TestFlight SDK (beta distribution and crash reporting service, not rebuilt
 * here): takeOff only logs that the app started with its token.
 */
package com.testflightapp.lib;

import android.app.Application;
import android.util.Log;

public final class TestFlight {

    private static final String TAG = "TestFlight";

    private TestFlight() {
    }

    public static void takeOff(Application application, String appToken) {
        Log.i(TAG, "takeOff " + application.getPackageName() + " token " + appToken);
    }
}
