/*
 * Checks that ticking the dialog's dontShow box and pressing its negative button closes
 * NoInternetDialogFragment, and that a later NoInternetDialogFragment.show then shows nothing.
 */
package com.landerio.tineol.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.landerio.tineol.Host;
import com.landerio.tineol.R;
import com.landerio.tineol.activity.RouterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NoInternetDialogTest {

    @Test
    public void dontShowAgainStopsLaterShows() throws Exception {
        Host.server("{\"versions\": {\"android\": \"14\"}}");
        // Switched off before Host.start, so the very first request already finds no network.
        Host.networkOff();
        RouterActivity activity = Host.start().get();

        // The account request fails for want of a network, which shows the dialog.
        assertTrue(Host.idleUntil(() -> shown(activity), 20000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) dialog.findViewById(R.id.dontShow)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The short idle lets the dismissal, and later the show call, run before the tag is
        // checked.
        Host.idleFor(100);
        assertFalse(shown(activity));

        NoInternetDialogFragment.show(activity);
        Host.idleFor(100);
        assertFalse(shown(activity));
    }

    /**
     * Shown means a fragment with the dialog's tag sits in the activity's fragment manager.
     */
    private static boolean shown(RouterActivity activity) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag(NoInternetDialogFragment.TAG) != null;
    }
}
