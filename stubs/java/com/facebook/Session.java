/*
 * Stand-in for the Facebook SDK's Session (Facebook's sign-in is a service that is not rebuilt
 * here). Opening starts the stand-in LoginActivity for a result, as the SDK starts its login
 * activity; the result, handed back through onActivityResult, opens the session with the access
 * token the stand-in server issued. State changes reach the callbacks through the main looper.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Session {

    public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;
    /** The lifecycle helpers that move their callback to each new active session. */
    private static final List<UiLifecycleHelper> helpers = new ArrayList<UiLifecycleHelper>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state = SessionState.CREATED;
    private String accessToken;

    /**
     * The context is ignored, where the SDK's constructor reads the application id from the
     * manifest metadata.
     */
    public Session(Context context) {
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        Session previous = activeSession;
        activeSession = session;
        for (UiLifecycleHelper helper : new ArrayList<UiLifecycleHelper>(helpers)) {
            helper.activeSessionChanged(previous, session);
        }
    }

    /**
     * What a new process starts with: no active session and no helper following one (the test
     * host starts many apps in one JVM, and a helper of an earlier app that was never paused
     * would still hear of this app's sessions).
     */
    public static void clearForNewProcess() {
        activeSession = null;
        helpers.clear();
    }

    static void follow(UiLifecycleHelper helper, boolean follow) {
        helpers.remove(helper);
        if (follow) {
            helpers.add(helper);
        }
    }

    /** An already opened session for a token kept in saved state. */
    static Session opened(Context context, String token) {
        Session session = new Session(context);
        session.state = SessionState.OPENED;
        session.accessToken = token;
        return session;
    }

    public final SessionState getState() {
        return state;
    }

    public final boolean isOpened() {
        return state.isOpened();
    }

    public final boolean isClosed() {
        return state.isClosed();
    }

    public final String getAccessToken() {
        return accessToken;
    }

    public final void addCallback(StatusCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public final void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    /** Starts the login activity; its result comes back to onActivityResult. */
    public final void openForRead(Activity activity) {
        // Takes the activity itself, where the SDK's openForRead takes a Session.OpenRequest built
        // around it.
        changeState(SessionState.OPENING, null, null);
        activity.startActivityForResult(new Intent(activity, LoginActivity.class),
                DEFAULT_AUTHORIZE_ACTIVITY_CODE);
    }

    public final boolean onActivityResult(Activity currentActivity, int requestCode,
            int resultCode, Intent data) {
        if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE || state != SessionState.OPENING) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra(LoginActivity.EXTRA_TOKEN);
        if (resultCode == Activity.RESULT_OK && token != null) {
            changeState(SessionState.OPENED, token, null);
        } else {
            String error = data == null ? null : data.getStringExtra(LoginActivity.EXTRA_ERROR);
            changeState(SessionState.CLOSED_LOGIN_FAILED, null, error == null
                    ? new FacebookOperationCanceledException("Log in was cancelled")
                    : new FacebookException(error));
        }
        return true;
    }

    public final void closeAndClearTokenInformation() {
        changeState(SessionState.CLOSED, null, null);
    }

    /**
     * The callbacks are read when the posted task runs, so a callback added in the onResume that
     * follows an activity result still hears of the state that result set.
     */
    private void changeState(final SessionState newState, String token, final Exception exception) {
        state = newState;
        accessToken = token;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
                    callback.call(Session.this, newState, exception);
                }
            }
        });
    }
}
