/*
 * Shared handler for failed spice requests: a no-network failure shows a dialog when an activity
 * is given, and every failure is logged with its stack trace.
 */
package com.landerio.tineol.utils;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.landerio.tineol.TineolApp;
import com.landerio.tineol.widget.NoInternetDialogFragment;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;

public class NetworkUtils {

	private NetworkUtils() {

	}

	public static void handleRequestFailure(FragmentActivity fragmentActivity, SpiceException e) {

		// Other kinds of failure get no message for the user, only the log entry below.
		if (e instanceof NoNetworkException) {
			// A null activity skips the dialog but still reaches the log call.
			if (fragmentActivity != null) {
				NoInternetDialogFragment.show(fragmentActivity);
			}
		}

		Log.e(TineolApp.TAG, "Spice exception " + e, e);
	}
}
