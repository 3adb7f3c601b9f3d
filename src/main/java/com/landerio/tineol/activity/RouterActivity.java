/*
 * Hosts the app's pages behind a left sliding menu and checks the app version and user session
 * each time it starts. onCreate sets window features and the action bar, configures the
 * SlidingMenu and adds or recovers the MenuFragment. onStart requests the API version code,
 * showing an update dialog when it is newer, and loads the user; once the user arrives the API
 * session is opened and device registration from the superclass begins. Back presses and activity
 * results are routed to the quiz and invite pages when those fragments are present.
 */
package com.landerio.tineol.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.landerio.tineol.R;
import com.landerio.tineol.TineolApp;
import com.landerio.tineol.api.ApiSession;
import com.landerio.tineol.api.UserRequest;
import com.landerio.tineol.api.VersionsDeviceRequest;
import com.landerio.tineol.api.model.VersionCode;
import com.landerio.tineol.db.model.User;
import com.landerio.tineol.invite.InvitePage;
import com.landerio.tineol.menu.MenuFragment;
import com.landerio.tineol.menu.MenuFragment_;
import com.landerio.tineol.quiz.QuizPage;
import com.landerio.tineol.utils.NetworkUtils;
import com.landerio.tineol.widget.UpdateAppDialog;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class RouterActivity extends GCMRegisterActivity {

    public static final float MENU_FADE_DEGREE = 0.35f;
    private Handler mHandler = new Handler();
    private Runnable showContentTask;
    private int pageContentDelay;
    private boolean mPaused;
    private MenuFragment menuFragment;

    private SlidingMenu menu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so these calls precede
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor("#ffffffff")));
        // The home button toggles the menu (onOptionsItemSelected), so it must take clicks.
        getSupportActionBar().setHomeButtonEnabled(true);
        setSupportProgressBarIndeterminate(false);
        setSupportProgressBarIndeterminateVisibility(false);
        super.onCreate(savedInstanceState);

        // A quarter of the platform short animation time; a 200 ms value gives 50 ms before
        // showContent closes the menu.
        pageContentDelay = getResources().getInteger(android.R.integer.config_shortAnimTime) / 4;

        setTitle(" ");

        // Configure the sliding menu
        configureSlidingMenu();
        inflateMenu(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both requests run on every start, not only the first, so returning to the activity
        // re-checks version and session.
        checkAppVersion();
        generateUniqueSessionIfNeed();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPaused = false;
    }

    @Override
    public void onPause() {
        // Cancels a pending menu close so it does not run while the activity is paused.
        mHandler.removeCallbacks(showContentTask);
        super.onPause();
        // wasPaused reads this flag; it is set only after the superclass pause completes and
        // cleared on resume.
        mPaused = true;
    }

    public boolean wasPaused() {
        return mPaused;
    }

    private void checkAppVersion() {
        VersionsDeviceRequest request = new VersionsDeviceRequest();
        VersionsDeviceRequestListener requestListener = new VersionsDeviceRequestListener();
        getSpiceManager().execute(request, requestListener);
    }

    private void generateUniqueSessionIfNeed() {
        UserRequest request = new UserRequest();
        UserRequestListener requestListener = new UserRequestListener();
        getSpiceManager().getFromCacheAndLoadFromNetworkIfExpired(request, UserRequest.CACHE_KEY, 0,
                requestListener);
    }

    private void inflateMenu(Bundle savedInstanceState) {
        // A null bundle means a fresh start, so the fragment is added; after recreation the
        // fragment manager restores it and it is looked up by tag instead, avoiding a second copy.
        if (savedInstanceState == null) {
            final FragmentManager fm = getSupportFragmentManager();

            menuFragment = MenuFragment_.builder().build();
            menuFragment.setHasOptionsMenu(true);
            fm.beginTransaction().add(R.id.menu_frame, menuFragment, MenuFragment.TAG).commit();
        } else {
            menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentByTag(
                    MenuFragment.TAG);
        }

    }

    private void configureSlidingMenu() {
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        // TOUCHMODE_NONE disables swipe-to-open; the menu opens through the home button unless
        // changeTouchMode enables touch.
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(MENU_FADE_DEGREE);
        menu.setMenu(R.layout.left_menu_frame);
        menu.setShadowDrawable(R.drawable.menu_shadow);
        // SLIDING_WINDOW slides the whole window, action bar included, rather than only the
        // content view.
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
    }

    public void showContent() {
        // The runnable is kept in a field so onPause can cancel it; each call replaces it, so only
        // the latest pending close can be cancelled.
        showContentTask = new Runnable() {
            @Override
            public void run() {
                // Closes the menu only if it is still open when the delay ends.
                if (menu.isMenuShowing())
                    menu.showContent();
            }
        };
        mHandler.postDelayed(showContentTask, pageContentDelay);
    }

    public void changeTouchMode(int touchMode) {
        menu.setTouchModeAbove(touchMode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                menu.toggle();
                break;
        }
        // Returning false leaves the item unconsumed, including after the home toggle.
        return false;
    }

    /**
     * An open quiz page decides whether the back press is passed on
     */
    @Override
    public void onBackPressed() {
        QuizPage quizPage = (QuizPage) getSupportFragmentManager().findFragmentByTag(QuizPage.TAG);
        // With no quiz page the default back handling applies; otherwise it runs only when
        // quizPage.onBackPressed returns true.
        if (quizPage == null) {
            super.onBackPressed();
        } else if (quizPage.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        FragmentManager fm = getSupportFragmentManager();
        InvitePage invitePage = (InvitePage) fm.findFragmentByTag(InvitePage.TAG);
        // Results are forwarded only to the invite page, and only while it is attached under its
        // tag.
        if (invitePage != null)
            invitePage.onActivityResult(requestCode, resultCode, data);
    }

    private class UserRequestListener implements RequestListener<User> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // NetworkUtils handles every failure first; the extra toast is skipped for
            // NoNetworkException.
            NetworkUtils.handleRequestFailure(RouterActivity.this, spiceException);
            if (!(spiceException instanceof NoNetworkException)) {
                Toast.makeText(RouterActivity.this,
                        "Failed to authenticate user" + spiceException.getMessage(),
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onRequestSuccess(User user) {
            // The session is opened before tryToRegisterDevice, so device registration starts only
            // after a user has been loaded.
            ApiSession.open(user);
            tryToRegisterDevice();
        }
    }

    private class VersionsDeviceRequestListener implements
            RequestListener<VersionCode> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // This toast appears for every failure, whatever its type; only non-network failures
            // are also logged.
            Toast.makeText(RouterActivity.this, "No network exception", Toast.LENGTH_LONG).show();
            if (!(spiceException instanceof NoNetworkException)) {
                Log.e(TineolApp.TAG, "Failed to chack app version", spiceException);
            }
        }

        @Override
        public void onRequestSuccess(VersionCode versionCode) {
            try {
                PackageInfo packageInfo =
                        getPackageManager().getPackageInfo(getPackageName(), 0);
                int versionCodeOfApp = packageInfo.versionCode;
                int onApiVersionCode = versionCode.getValue();

                // Only a strictly newer API code prompts an update: 15 against an installed 14
                // shows the dialog, equal codes do not.
                if (onApiVersionCode > versionCodeOfApp) {
                    UpdateAppDialog.show(getSupportFragmentManager());
                }

            } catch (PackageManager.NameNotFoundException e) {
                // If the package lookup fails the version check ends with a log entry and no
                // dialog.
                Log.e(TineolApp.TAG, "failed to get app version from PackageManager", e);
            }
        }
    }
}
