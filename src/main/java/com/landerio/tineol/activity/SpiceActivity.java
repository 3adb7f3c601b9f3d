/*
 * Gives each subclass one SpiceManager tied to the activity's visible lifetime. The manager is
 * started in onStart, asked to stop in onStop, and reached by subclasses through getSpiceManager
 * to run requests.
 */
package com.landerio.tineol.activity;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.landerio.tineol.service.GsonSpringAndroidSpiceService;
import com.octo.android.robospice.SpiceManager;

/**
 * Base activity that ties a SpiceManager to the start and stop lifecycle, as CommonFragment does.
 */
public class SpiceActivity extends SherlockFragmentActivity {

    private SpiceManager spiceManager = new SpiceManager(GsonSpringAndroidSpiceService.class);

    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    @Override
    protected void onStart() {
        // The manager is started before super.onStart, so requests made while the superclass start
        // runs find it already started.
        spiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onStop();
    }
}
