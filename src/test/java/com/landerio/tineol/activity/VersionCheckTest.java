/*
 * Checks the version comparison at start: a server version above the app's shows UpdateAppDialog
 * with its message, and an equal one shows none.
 */
package com.landerio.tineol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.landerio.tineol.Host;
import com.landerio.tineol.R;
import com.landerio.tineol.widget.UpdateAppDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    @Test
    public void higherCodeOnTheServerShowsTheUpdateDialog() throws Exception {
        // 15 is above 14, the code that the equal-code test uses.
        Host.server("{\"versions\": {\"android\": \"15\"}}");
        RouterActivity activity = Host.start().get();
        assertTrue(Host.idleUntil(() -> activity.getSupportFragmentManager()
                .findFragmentByTag(UpdateAppDialog.TAG) != null, 20000));
        // The newest AlertDialog is the one that UpdateAppDialog built.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.update_app_message),
                shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void equalCodeShowsNoDialog() throws Exception {
        StandInServer server = Host.server("{\"versions\": {\"android\": \"14\"}}");
        RouterActivity activity = Host.start().get();
        // The version answer comes before the user's, and the token is posted after that.
        assertTrue(Host.idleUntil(
                () -> !server.calls("POST", "/api/v1/users/add-token/").isEmpty(), 20000));
        // Checked only after the token POST, by which time the version answer has already been
        // handled.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(UpdateAppDialog.TAG));
    }
}
