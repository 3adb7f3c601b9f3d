/*
 * Subclass of GcmIntentService that fills the inherited preferences and bus fields in onCreate.
 */
package com.landerio.tineol.service;

import com.landerio.tineol.pref.GCMPreferences_;
import com.landerio.tineol.utils.BusProvider_;

public final class GcmIntentService_
        extends GcmIntentService
{

    private void init_() {
        preferences = new GCMPreferences_(this);
        bus = BusProvider_.getInstance_(this);
    }

    @Override
    public void onCreate() {
        // The fields are set before super.onCreate, so the superclass already finds them.
        init_();
        super.onCreate();
    }
}
