/*
 * Subclass that backs the singleton BusProvider. getInstance_ creates it with the application
 * context on the first call and returns that same instance on every later call.
 */
package com.landerio.tineol.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class BusProvider_
    extends BusProvider
{

    private Context context_;

    private BusProvider_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity)context_);
        }
    }

    public static BusProvider_ getInstance_(Context context) {
        if (instance_ == null) {
            // Stores the application context rather than the caller's, so the singleton does not
            // keep an Activity alive.
            instance_ = new BusProvider_(context.getApplicationContext());
        }
        return instance_;
    }

    public void rebind(Context context) {
    }

    private static BusProvider_ instance_;

}
