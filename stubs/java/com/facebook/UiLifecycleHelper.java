/*
 * Stand-in for the Facebook SDK's UiLifecycleHelper: keeps the page's status callback on the
 * active stand-in Session while the page is resumed, hands activity results to the session, and
 * keeps an open session's token in the saved state.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

    private static final String SAVED_TOKEN = "com.facebook.UiLifecycleHelper.token";

    private final Activity activity;
    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        String token = savedInstanceState == null ? null : savedInstanceState.getString(SAVED_TOKEN);
        // Sets an active session only from a saved token, where the SDK's helper creates a new
        // session whenever none is active.
        if (Session.getActiveSession() == null && token != null) {
            Session.setActiveSession(Session.opened(activity, token));
        }
    }

    public void onResume() {
        Session.follow(this, true);
        activeSessionChanged(null, Session.getActiveSession());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onPause() {
        Session.follow(this, false);
        activeSessionChanged(Session.getActiveSession(), null);
    }

    public void onDestroy() {
        Session.follow(this, false);
    }

    public void onSaveInstanceState(Bundle outState) {
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            outState.putString(SAVED_TOKEN, session.getAccessToken());
        }
    }

    void activeSessionChanged(Session previous, Session current) {
        if (callback == null) {
            return;
        }
        if (previous != null) {
            previous.removeCallback(callback);
        }
        if (current != null) {
            current.addCallback(callback);
        }
    }
}
