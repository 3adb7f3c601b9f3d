/*
 * Hosts two child fragments, a Facebook login page and a friends list, and shows exactly one of
 * them depending on the Facebook session and a backend login. UiLifecycleHelper receives the
 * lifecycle calls and reports session changes to onSessionStateChange. An opened session sends the
 * access token to the backend through the spice manager. A successful reply shows the friends
 * list, while refusals retry up to a limit and then fall back to the login page. Replies that
 * arrive while the fragment is paused are stored and handled on the next onResume.
 */
package com.landerio.tineol.invite;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.res.IntegerRes;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.landerio.tineol.R;
import com.landerio.tineol.api.SuccessResponse;
import com.landerio.tineol.fragment.CommonFragment;
import com.landerio.tineol.invite.api.FacebookKeyRequest;
import com.landerio.tineol.invite.model.AccessTokenData;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

@EFragment(resName = "invite_page")
public class InvitePage extends CommonFragment {
	public static final String TAG = InvitePage.class.getSimpleName();

	/**
	 * These are indices into fragments; LOGIN and FRIENDS_LIST must stay below FRAGMENT_COUNT.
	 */
	private static final int FRAGMENT_COUNT = 2;
	private static final int LOGIN = 0;
	private static final int FRIENDS_LIST = 1;
	/**
	 * Backend logins sent for one token before an unsuccessful reply gives up.
	 */
	private static final int LOGIN_TRY_COUNT = 3;

	@IntegerRes(android.R.integer.config_shortAnimTime) protected int shortDuration;

	/**
	 * Set between onResume and onPause; session changes and replies are acted on only while it is
	 * true.
	 */
	private boolean isResumed = false;
	private UiLifecycleHelper uiHelper;
	private Handler mHandler = new Handler();
	private Runnable mShowFragmentTask;
	private Fragment[] fragments = new Fragment[FRAGMENT_COUNT];
	/**
	 * Holds a backend reply received while paused; it is null when nothing is pending.
	 */
	private SuccessResponse mSuccessResponse;
	/**
	 * Counts refused replies for the current token and is reset to 0 on success or when the
	 * retries give up.
	 */
	private int loginTries = 0;
	private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(state);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		// The helper is created here, before any lifecycle method forwards to it; onResume,
		// onPause and the others would fail if it were missing.
		uiHelper = new UiLifecycleHelper(getActivity(), callback);
		uiHelper.onCreate(savedInstanceState);

		return root;
	}

	/**
	 * Adds both child fragments and hides them in one transaction, so nothing is visible until
	 * onResume chooses one.
	 */
	@AfterViews
	final void init() {
		changeTouchMode(SlidingMenu.TOUCHMODE_MARGIN);

		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

		FacebookLoginPage loginFragment = FacebookLoginPage_.builder().build();
        FriendsListPage friendsFragment = FriendsListPage_.builder().build();

		transaction
				.add(R.id.loginFragment, loginFragment)
				.add(R.id.friendsFragment, friendsFragment);

		fragments[LOGIN] = loginFragment;
		fragments[FRIENDS_LIST] = friendsFragment;

		for (int i = 0; i < fragments.length; i++) {
			transaction.hide(fragments[i]);
		}

		transaction.commit();
	}

	/**
	 * Shows the fragment at the given index and hides every other fragment.
	 */
	private void showFragment(int fragmentIndex) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

		for (int i = 0; i < fragments.length; i++) {
			if (i == fragmentIndex) {
				transaction.show(fragments[i]);
			} else {
				transaction.hide(fragments[i]);
			}
		}

		transaction.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		uiHelper.onResume();

		isResumed = true;

		// With no pending reply, the page shown follows the session alone: an open session shows
		// the friends list directly.
		if (mSuccessResponse == null) {
			Session session = Session.getActiveSession();

			if (session != null && session.isOpened()) {
				showFragment(FRIENDS_LIST);
			} else {
				showFragment(LOGIN);
			}
		} else {
			// Cleared so that later resumes do not process the same reply again.
			SuccessResponse response = mSuccessResponse;
			mSuccessResponse = null;
			processFacebookResponse(response);
		}
	}

	@Override
	public void onPause() {
		mHandler.removeCallbacks(mShowFragmentTask);
		uiHelper.onPause();
		isResumed = false;
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to the Facebook helper so that a login flow can complete and
		// change the session state.
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		uiHelper.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		uiHelper.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Changes are ignored while paused. A closed session returns to the login page.
	 */
	private void onSessionStateChange(SessionState state) {
		if (isResumed) {
			if (state.isOpened()) {
				loginUserOnAPI();
			} else if (state.isClosed()) {
				showFragment(LOGIN);
			}
		}
	}

	private void loginUserOnAPI() {
		Session session = Session.getActiveSession();
		AccessTokenData tokenData = new AccessTokenData(session.getAccessToken());
		FacebookKeyRequest request = new FacebookKeyRequest(tokenData);
		FacebookKeyRequestListener listener = new FacebookKeyRequestListener();

		// Progress stays on until processFacebookResponse reaches a success or gives up.
		showProgress(true);
		getSpiceManager().execute(request, listener);
	}

	private void processFacebookResponse(SuccessResponse response) {
		if (response.isSuccess()) {
			loginTries = 0;
			showFragment(FRIENDS_LIST);
			showProgress(false);
		} else if (++loginTries < LOGIN_TRY_COUNT) {
			loginUserOnAPI();
		} else {
			// The backend keeps refusing the token: the login page shows again.
			loginTries = 0;
			showFragment(LOGIN);
			showProgress(false);
		}
	}

	// Keeps a response that arrives while paused until the next onResume
	private class FacebookKeyRequestListener implements RequestListener<SuccessResponse> {
        @Override
		public void onRequestFailure(SpiceException spiceException) {
			// Transport failures go to the inherited handler and are not retried here.
			handleRequestFailure(spiceException);
		}

        @Override
		public void onRequestSuccess(SuccessResponse response) {
			if (isResumed) {
				mSuccessResponse = null;
				processFacebookResponse(response);
			} else {
				mSuccessResponse = response;
			}
		}
	}
}
