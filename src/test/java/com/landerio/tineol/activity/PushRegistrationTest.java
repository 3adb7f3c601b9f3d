/*
 * Follows the device-token lifecycle through real starts. The first start stores a registration id
 * and posts it, a restart with a valid stored id does nothing, and an expired id is replaced and
 * posted again. A second test checks that registering without a network shows the no-internet
 * dialog, including on a retry. restart ends the running activity and closes ApiSession, so each
 * start opens the session again.
 */
package com.landerio.tineol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landerio.tineol.Host;
import com.landerio.tineol.api.ApiSession;
import com.landerio.tineol.pref.GCMPreferences_;
import com.landerio.tineol.widget.NoInternetDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    private static final String ADD_TOKEN = "/api/v1/users/add-token/";
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    @Test
    public void tokenIsPostedOnceAndTheStoredIdReusedWhileValid() throws Exception {
        StandInServer server = Host.server("{\"versions\": {\"android\": \"14\"}}");
        GCMPreferences_ prefs = new GCMPreferences_(RuntimeEnvironment.getApplication());

        ActivityController<RouterActivity> start = Host.start();
        // isRegisteredOnAPI turning true marks the end of the first registration.
        assertTrue(Host.idleUntil(() -> prefs.isRegisteredOnAPI().get(), 20000));
        String id = prefs.registrationId().get();
        JsonObject posted = new JsonParser().parse(server.calls("POST", ADD_TOKEN).get(0).body)
                .getAsJsonObject();
        // The body carries platform 2 and the stored registration id as its token.
        assertEquals(2, posted.get("platform").getAsInt());
        assertEquals(id, posted.get("token").getAsString());
        assertEquals(14, prefs.appVersion().get());
        // Measured from now, the stored expiry must lie more than six and at most seven days
        // ahead.
        long expiry = prefs.serverExpirationTime().get() - System.currentTimeMillis();
        assertTrue(expiry > 6 * DAY_MS && expiry <= 7 * DAY_MS);

        // A valid stored id is neither fetched again nor posted again.
        start = restart(start);
        // Expected false: no second POST appears within two seconds.
        assertFalse(Host.idleUntil(() -> server.calls("POST", ADD_TOKEN).size() > 1, 2000));
        assertEquals(id, prefs.registrationId().get());

        // An expired one is replaced, and the new id is posted.
        prefs.edit().serverExpirationTime().put(System.currentTimeMillis() - 1).apply();
        restart(start);
        // Exactly two POSTs in all: the first one and the replacement.
        assertTrue(Host.idleUntil(() -> server.calls("POST", ADD_TOKEN).size() == 2, 20000));
        List<StandInServer.Call> calls = server.calls("POST", ADD_TOKEN);
        String newId = prefs.registrationId().get();
        assertNotEquals(id, newId);
        assertTrue(calls.get(1).body.contains(newId));
        assertTrue(Host.idleUntil(() -> prefs.isRegisteredOnAPI().get(), 20000));
    }

    @Test
    public void registeringWithoutNetworkShowsTheNoInternetDialog() throws Exception {
        Host.server("{\"versions\": {\"android\": \"14\"}}");
        // Set before start, so the first registration attempt already finds no network.
        Host.networkOff();
        RouterActivity activity = Host.start().get();
        assertTrue(Host.idleUntil(() -> dialog(activity) != null, 20000));
        // The negative button closes the dialog, so the later check sees a newly shown one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE)
                .performClick();
        Host.idleFor(100);

        // A direct retry without a network shows the dialog again.
        activity.tryToRegisterDevice();
        Host.idleFor(100);
        assertNotNull(dialog(activity));
        // No id was stored while there was no network.
        assertEquals("", new GCMPreferences_(activity).registrationId().get());
    }

    private static Object dialog(RouterActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(NoInternetDialogFragment.TAG);
    }

    private static ActivityController<RouterActivity> restart(
            ActivityController<RouterActivity> running) {
        // The old activity is ended first and the session closed next, so the new start has to
        // open the session again before the wait ends.
        running.pause().stop().destroy();
        ApiSession.close();
        ActivityController<RouterActivity> next = Host.start();
        assertTrue(Host.idleUntil(() -> ApiSession.isOpened(), 20000));
        return next;
    }
}
