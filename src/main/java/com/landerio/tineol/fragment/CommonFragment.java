/*
 * A base fragment that binds each subclass to a SherlockFragmentActivity and gives it a RoboSpice
 * request manager, control of the activity's progress bar, a reused Toast and switchable debug
 * logging. onAttach checks the host and stores it, and onDetach clears it. The request manager
 * starts in onStart with that activity and is stopped in onStop. The final framework menu
 * callbacks wrap the native Menu and MenuItem and pass them on to the ActionBarSherlock overloads,
 * which subclasses override. Some helpers cast the host to RouterActivity, so they work only when
 * that is the attached activity.
 */
package com.landerio.tineol.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.Watson;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.actionbarsherlock.internal.view.menu.MenuWrapper;
import com.landerio.tineol.TineolApp;
import com.landerio.tineol.activity.RouterActivity;
import com.landerio.tineol.service.GsonSpringAndroidSpiceService;
import com.landerio.tineol.utils.NetworkUtils;
import com.landerio.tineol.utils.ScreenConfig;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;

public class CommonFragment extends Fragment implements Watson.OnCreateOptionsMenuListener,
        Watson.OnPrepareOptionsMenuListener, Watson.OnOptionsItemSelectedListener {

	/**
	 * Because this is false, every debug call that passes it logs nothing.
	 */
	private static final boolean ENABLE_DEBUG = false;
	private SherlockFragmentActivity mActivity;
	private Toast mToast;
	/**
	 * Each fragment instance has its own manager, which is created together with the fragment.
	 */
	private SpiceManager spiceManager = new SpiceManager(GsonSpringAndroidSpiceService.class);

	// Methods
	// -------------------------------------------------------------------------------------------------

	public SpiceManager getSpiceManager() {
		return spiceManager;
	}
	
	public SherlockFragmentActivity getSherlockActivity() {
		return mActivity;
	}
	
	protected void showProgress(boolean show) {
		// When the fragment is detached, mActivity is null and the call does nothing, so it is
		// safe to call from onPause or from late request callbacks.
		if (mActivity != null) {
            mActivity.setSupportProgressBarIndeterminate(show);
            mActivity.setSupportProgressBarIndeterminateVisibility(show);
        }
	}

	protected void handleRequestFailure(SpiceException spiceException) {
		// Reports the failure through the host activity and then hides the progress indicator, so
		// no spinner is left running after an error.
		NetworkUtils.handleRequestFailure(mActivity, spiceException);
		showProgress(false);
	}

	@Override
	public void onAttach(Activity activity) {
		// The check runs before super.onAttach, so a wrong host fails at once instead of causing
		// later cast errors.
		if (!(activity instanceof SherlockFragmentActivity)) {
			throw new IllegalStateException(getClass().getSimpleName()
					+ " must be attached to a SherlockFragmentActivity.");
		}
		mActivity = (SherlockFragmentActivity) activity;
		// One Toast is built for each attach, and notifyUI reuses it by replacing its text instead
		// of creating a new one.
		mToast = Toast.makeText(activity, "", Toast.LENGTH_LONG);
		// The one-argument debug passes false, so this line never produces output.
		debug("onAttach");
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		mActivity = null;
		debug("onDetach==========");
		super.onDetach();
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Uses the activity's support inflater rather than the one it is given; this needs
		// mActivity, which is set only between attach and detach.
		onCreateOptionsMenu(new MenuWrapper(menu), mActivity.getSupportMenuInflater());
	}

	/**
	 * Override like you would onCreateOptionsMenu from Activity
	 * 
	 * @param menu
	 * @param inflater
	 */
	@Override
	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu,
			com.actionbarsherlock.view.MenuInflater inflater) {
		debug("onCreateOptionsMenu", ENABLE_DEBUG);
	}

	@Override
	public final void onPrepareOptionsMenu(Menu menu) {
		onPrepareOptionsMenu(new MenuWrapper(menu));
	}

	/**
	 * Override like you would onPrepareOptionsMenu from Activity
	 * 
	 * @param menu
	 */
	@Override
	public void onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		debug("onPrepareOptionsMenu", ENABLE_DEBUG);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		debug("onOptionsItemSelected", ENABLE_DEBUG);
		// The native item is wrapped so that subclasses handle only ActionBarSherlock items.
		return onOptionsItemSelected(new MenuItemWrapper(item));
	}

	/**
	 * Override like you would onOptionsItemSelected from Activity
	 * 
	 * @param item
	 * @return
	 */
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		// Returning false means not handled, so the selection continues on to other handlers.
		return false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		debug("onSaveInstanceState------------", ENABLE_DEBUG);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, none of the menu callbacks above would be called for this fragment.
		setHasOptionsMenu(true);
		debug("onCreate", ENABLE_DEBUG);
	}

	@Override
	public void onStart() {
		// Starts the manager with the attached activity before super.onStart, so it is ready for
		// requests made while the fragment is started.
		spiceManager.start(mActivity);
		super.onStart();
		debug("onStart", ENABLE_DEBUG);
	}

	@Override
	public void onResume() {
		super.onResume();
		debug("onResume", ENABLE_DEBUG);
	}

	@Override
	public void onPause() {
		super.onPause();
		debug("onPause", ENABLE_DEBUG);
		// Hides the progress indicator when the fragment leaves the foreground, so it does not
		// stay visible.
		showProgress(false);
	}

	@Override
	public void onStop() {
		// The stop request is made only if start succeeded in onStart.
		if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
		super.onStop();
		debug("onStop", ENABLE_DEBUG);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		debug("onDestroy", ENABLE_DEBUG);
	}

	public boolean activityWasPaused() {
		// Throws ClassCastException if the host is not a RouterActivity.
		return ((RouterActivity) mActivity).wasPaused();
	}

	protected void changeTouchMode(int mode) {
		((RouterActivity) mActivity).changeTouchMode(mode);
	}
	
	protected boolean isTablet() {
		// Returns false when the fragment is not added, so getActivity is never passed on as null.
		return (isAdded()) ? ScreenConfig.isTablet(getActivity()) : false;
	}
	
	public boolean isHandset() {
        // True for small and normal screen layouts; large and xlarge layouts give false.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

	// Logging and Notification
	// --------------------------------------------------------------------------
	/**
	 * Takes a debugging message without logging it
	 * 
	 * @param message
	 */
	public void debug(String message) {
		// Always passes false, so this overload records nothing.
		debug(message, false);
	}

	/**
	 * Logs a debugging message if shouldShow is true
	 * 
	 * @param message
	 * @param shouldShow
	 */
	public void debug(String message, boolean shouldShow) {
		if (shouldShow) Log.d(TineolApp.TAG, getClassName() + " " + message);
	}

	/**
	 * Gets class name
	 * 
	 * @return
	 */
	public String getClassName() {
		// For an anonymous or inner subclass, the outer class is reported instead; for example
		// Outer$1 gives Outer.
		Class<?> currentClass = getClass().getEnclosingClass();
		if (currentClass != null) {
			return currentClass.getName();
		}
		return getClass().getName();
	}

	/**
	 * Shows Toast notification
	 * 
	 * @param resId
	 */
	public void notifyUI(int resId) {
		notifyUI(getString(resId));
	}

	/**
	 * Shows Toast notification
	 * 
	 * @param message
	 */
	public void notifyUI(final String message) {
		if (mActivity != null) {
			// The Toast is posted to the UI thread, so notifyUI may be called from any thread.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// When the fragment is hidden, the message is dropped instead of being shown.
					if (isVisible()) {
						mToast.setText(message);
						mToast.show();
					}
				}
			});
		}
	}

}
