/*
 * A base list fragment that binds each subclass to a SherlockFragmentActivity and gives it a
 * RoboSpice request manager, control of the progress bar, a reused Toast and debug logging, which
 * is switched on here. The activity reference is kept from onAttach until onDetach, and menu,
 * progress and toast calls use it. The request manager runs between onStart and onStop. The final
 * framework menu callbacks wrap the native objects and pass them on to the ActionBarSherlock
 * overloads for subclasses. Screen size checks read the layout size bits of the configuration
 * directly.
 */
package com.landerio.tineol.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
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
import com.landerio.tineol.service.GsonSpringAndroidSpiceService;
import com.landerio.tineol.utils.NetworkUtils;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;

public class CommonListFragment extends ListFragment implements Watson.OnCreateOptionsMenuListener,
        Watson.OnPrepareOptionsMenuListener, Watson.OnOptionsItemSelectedListener {
	
	/**
	 * Because this is true, the one-argument debug logs every lifecycle and menu event below.
	 */
	private static final boolean ENABLE_DEBUG = true;
    private SherlockFragmentActivity mActivity;
    private Toast mToast;
    /**
     * A manager is created for each fragment instance; it is started and stopped by the lifecycle
     * methods.
     */
    private SpiceManager spiceManager = new SpiceManager(GsonSpringAndroidSpiceService.class);
   
    
    //Methods -------------------------------------------------------------------------------------------------
    
    public SherlockFragmentActivity getSherlockActivity() {
        return mActivity;
    }
    
    protected void showProgress(boolean show) {
        // Skipped after onDetach, when mActivity is null.
        if(mActivity != null) {
            mActivity.setSupportProgressBarIndeterminate(show);
            mActivity.setSupportProgressBarIndeterminateVisibility(show);
        }
    }
    
    protected void handleRequestFailure(SpiceException spiceException) {
        // Reports the failure through the host activity and then clears the progress indicator.
        NetworkUtils.handleRequestFailure(mActivity, spiceException);
        showProgress(false);
    }
    
    @Override
    public void onAttach(Activity activity) {
        // The host is checked before super.onAttach, so a host of the wrong type fails at attach
        // time.
        if(!(activity instanceof SherlockFragmentActivity))
            throw new IllegalStateException(getClass().getSimpleName()
                    + " must be attached to a SherlockFragmentActivity.");
        mActivity = (SherlockFragmentActivity) activity;
        // The single Toast is reused by notifyUI, which only swaps its text.
        mToast = Toast.makeText(activity, "", Toast.LENGTH_LONG);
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
        // Uses the activity's support inflater, not the one passed in; this requires an attached
        // activity.
        onCreateOptionsMenu(new MenuWrapper(menu), mActivity.getSupportMenuInflater());
    }
    
    /**
     * Override like you would onCreateOptionsMenu from Activity
     * @param menu
     * @param inflater
     */
    @Override
    public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu,
            com.actionbarsherlock.view.MenuInflater inflater) {
    	debug("onCreateOptionsMenu");
    }
    
    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // The native menu is wrapped so that subclasses see only the ActionBarSherlock type.
        onPrepareOptionsMenu(new MenuWrapper(menu));
    }
    
    /**
     * Override like you would onPrepareOptionsMenu from Activity
     * @param menu
     */
    @Override
    public void onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu) {
    	debug("onPrepareOptionsMenu");
    }
    
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
    	debug("onOptionsItemSelected");
        // Wraps the native item and returns whatever the subclass overload decides.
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
        // False means not handled, so the framework keeps looking for a handler.
        return false;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	debug("onSaveInstanceState------------");
    	super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required, or the menu callbacks are never called for this fragment.
        setHasOptionsMenu(true);
        debug("onCreate");
    }
    
    @Override
    public void onStart() {
        // The manager is started with the activity before super.onStart, so requests can be made
        // from onStart onward.
        spiceManager.start(mActivity);
        super.onStart();
        debug("onStart");
    }
    
    @Override
    public void onResume() {
        super.onResume();
        debug("onResume");
    }
    
    @Override
    public void onPause() {
        super.onPause();
        debug("onPause");
        // Hides any progress indicator left on when the fragment leaves the foreground.
        showProgress(false);
    }

    @Override
    public void onStop() {
        // The manager is asked to stop only if it was started, which pairs with onStart.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onStop();
        debug("onStop");
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        debug("onDestroy");
    }
    
    public SpiceManager getSpiceManager() {
        return spiceManager;
    }
    
	public boolean isHandset() {
        // True for small and normal layouts; for example, a large layout compares equal to
        // SCREENLAYOUT_SIZE_LARGE and gives false.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
	
	public boolean isTablet() {
		// The exact complement of isHandset: large and xlarge layouts give true.
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    
    //Logging and Notification --------------------------------------------------------------------------
    
	/**
     * Logs a debugging message
     * 
     * @param message
     */
    public void debug(String message){
        // Follows ENABLE_DEBUG, so in this class every one-argument call logs.
        debug(message, ENABLE_DEBUG);
    }
    
    /**
     * Logs a debugging message if shouldShow is true
     * 
     * @param message
     * @param shouldShow
     */
    public void debug(String message, boolean shouldShow){
        // Each message is prefixed with the class name from getClassName under the application's
        // log tag.
        if(shouldShow) Log.d(TineolApp.TAG, getClassName() + " " + message);
    }
    
    /**
     * Gets class name
     * @return
     */
    public String getClassName(){
        // An anonymous or inner subclass reports its outer class; for example Outer$1 logs as
        // Outer.
        Class<?> currentClass = getClass().getEnclosingClass();
        if (currentClass != null)
            return currentClass.getName();
        else
            return getClass().getName();
    }
    
    /**
     * Shows Toast notification
     * @param resId
     */
    public void notifyUI(int resId){
        // Resolves the string resource before showing it, so this needs the fragment to be
        // attached.
        notifyUI(getString(resId));
    }
    
    /**
     * Shows Toast notification
     * @param message
     */
    public void notifyUI(final String message){
        if(mActivity != null) {
            // The Toast is posted to the UI thread, so callers may use any thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When the fragment is not visible, the message is dropped.
                    if(isVisible()) {
                        mToast.setText(message);
                        mToast.show();
                    }
                }

            });
        }
    }
    

}
