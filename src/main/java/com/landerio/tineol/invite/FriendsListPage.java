/*
 * Fetches the signed-in user's Facebook friends and shows them as a list grouped under
 * first-letter headers. When the fragment resumes without a filled adapter, loadFriends starts an
 * asynchronous Graph request, and only if an open session exists. Its callback wraps and sorts the
 * users, inserts headers, builds a FriendsAdapter and attaches a QuickScroll. On tablets this is a
 * popup scroller plus a column of header letters added to the root view; otherwise it is a red
 * indicator with a drag handle. The saved state from onCreateView is kept until the reply arrives,
 * because the adapter is built then.
 */
package com.landerio.tineol.invite;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andraskindler.quickscroll.QuickScroll;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;
import com.facebook.model.GraphUser;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.landerio.tineol.R;
import com.landerio.tineol.fragment.CommonListFragment;
import com.landerio.tineol.invite.adapter.FriendsAdapter;
import com.landerio.tineol.invite.model.HeaderWrapper;
import com.landerio.tineol.invite.model.ListItem;
import com.landerio.tineol.invite.model.UserWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@EFragment
public class FriendsListPage extends CommonListFragment {
	/**
	 * Translucent reds for the phone-style QuickScroll indicator and handle bar.
	 */
	private static final int RED = Color.parseColor("#f0fe4040");
	private static final int RED_DARK = Color.parseColor("#e0f00101");
	private static final int RED_HANDLE = Color.parseColor("#80fe5959");

	/**
	 * Injected by AndroidAnnotations from the friends_list layout; it is used only after a
	 * successful reply.
	 */
	@ViewById protected QuickScroll quickScroll;

	private ViewGroup root;
	/**
	 * Kept because the adapter that needs it is built later in the request callback, not in
	 * onCreateView.
	 */
	private Bundle mSavedInstanceState;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = (ViewGroup) inflater.inflate(R.layout.friends_list, container, false);
		mSavedInstanceState = savedInstanceState;

		return root;
	}

	/**
	 * Builds a vertical column with one centred letter for each HeaderWrapper, in list order,
	 * pinned to the right edge below the logo.
	 */
	private ViewGroup createAlphabetTrack(List<? extends ListItem> listItems) {
		LinearLayout layout = new LinearLayout(getActivity());
		// The width is 30dp converted to pixels, so a density of 2.0 gives 60 px.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (30 * getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.BELOW, R.id.logo);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams textparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textparams.weight = 1.0f;

		// Each letter has weight 1, so every letter takes a fixed share of the height instead of
		// stretching to fill it. On a screen at least 1024 px tall a letter gets 1/26 of the
		// height, otherwise 1/13. Five headers on a small screen fill 5/13 of the column from the
		// top.
		if (getResources().getDisplayMetrics().heightPixels >= 1024) {
			layout.setWeightSum(26.0f);
		} else {
			layout.setWeightSum(13.0f);
		}

		for (ListItem item : listItems) {
			if (item instanceof HeaderWrapper) {
				HeaderWrapper headerWrapper = (HeaderWrapper) item;
				char currentChar = headerWrapper.getHeader().charAt(0);
				TextView textview = new TextView(getActivity());
				textview.setLayoutParams(textparams);
				textview.setGravity(Gravity.CENTER_HORIZONTAL);
				textview.setText(Character.toString(currentChar));
				layout.addView(textview);
			}
		}

		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Loads when there is no list view yet, or no adapter, or an empty one. An empty friends
		// result is therefore requested again on every resume.
		if (getListView() == null) {
			loadFriends();
		} else {
			ListAdapter adapter = getListAdapter();

			if (adapter == null || adapter.isEmpty()) {
				loadFriends();
			}
		}
	}

	private void loadFriends() {
		Session session = Session.getActiveSession();

		// Without an open session nothing is requested and no progress indicator is shown.
		if (session != null && session.isOpened()) {
			showProgress(true);
			requestMyAppFacebookFriends(session);
		}
	}

	private void requestMyAppFacebookFriends(Session session) {
		Request friendsRequest = createRequest(session);
		friendsRequest.setCallback(new Request.Callback() {
            @Override
			public void onCompleted(Response response) {
                // If the page is not visible when the reply arrives, or the request failed, there
                // are no results to show, but progress is still cleared below.
                if (isVisible() && response.getError() == null) {
					// Results are turned into header-plus-user items before the adapter and the
					// scroller are set up, because both need the final item list.
					List<UserWrapper> friends = getResults(response);
					List<? extends ListItem> listItems = getListItems(friends);
					FriendsAdapter adapter = new FriendsAdapter(mSavedInstanceState, listItems);
					adapter.setAdapterView(getListView());

					// Only the tablet branch adds the letter column. A repeated successful load on
					// a tablet adds another column to the root view.
					if (isTablet()) {
						root.addView(createAlphabetTrack(listItems));
						quickScroll.init(QuickScroll.TYPE_POPUP, getListView(), adapter, QuickScroll.STYLE_NONE);
						quickScroll.setFixedSize(2);
						quickScroll.setPopupColor(QuickScroll.BLUE_LIGHT, QuickScroll.BLUE_LIGHT_SEMITRANSPARENT, 1, Color.WHITE, 1f);
					} else {
						quickScroll.init(QuickScroll.TYPE_INDICATOR_WITH_HANDLE, getListView(), adapter, QuickScroll.STYLE_HOLO);
						quickScroll.setIndicatorColor(RED, RED_DARK, Color.WHITE);
						quickScroll.setHandlebarColor(RED, RED, RED_HANDLE);
					}
				}

				showProgress(false);
			}
		});
		friendsRequest.executeAsync();
	}

	private Request createRequest(Session session) {
		// Asks the Graph path me/friends for only the listed fields.
		Request request = Request.newGraphPathRequest(session, "me/friends", null);
		Set<String> fields = new HashSet<>();
		String[] requiredFields = new String[] { "id", "name", "picture" };
		fields.addAll(Arrays.asList(requiredFields));
		Bundle parameters = request.getParameters();
		// Because the fields pass through a HashSet, their order in the comma-joined value is
		// unspecified, for example "name,id,picture".
		parameters.putString("fields", TextUtils.join(",", fields));
		request.setParameters(parameters);
		return request;
	}


	/**
	 * Casts the response's data array to GraphUser objects, wraps each one, and sorts them by
	 * UserWrapper's own ordering.
	 */
	private List<UserWrapper> getResults(Response response) {
		GraphMultiResult multiResult = response.getGraphObjectAs(GraphMultiResult.class);
		GraphObjectList<GraphObject> data = multiResult.getData();
		List<GraphUser> graphUsers = data.castToListOf(GraphUser.class);
		List<UserWrapper> friends = new ArrayList<>();

		for (GraphUser graphUser : graphUsers) {
			friends.add(new UserWrapper(graphUser));
		}

		Collections.sort(friends);
		return friends;
	}

	// Builds the sorted friends list with a header item before each new first letter
	private List<? extends ListItem> getListItems(List<UserWrapper> friends) {
		List<ListItem> items = new ArrayList<>();

		if (friends.isEmpty()) {
			return items;
		}

		// The first friend's initial always opens the list with a header, so a non-empty list
		// starts with a HeaderWrapper.
		GraphUser firstGraphUser = friends.get(0).getUser();
		char cachedChar = firstGraphUser.getName().charAt(0);
		String firstHeader = new String(new char[] { cachedChar });
		items.add(new HeaderWrapper(firstHeader));

		for (UserWrapper userWrapper : friends) {
			GraphUser graphUser = userWrapper.getUser();
			char currentChar = graphUser.getName().charAt(0);

			// A header is added only when the initial changes from the previous user, so users
			// sharing an initial must be adjacent after sorting. Ann, Bob, Ben gives header A,
			// Ann, header B, Bob, Ben.
			if (currentChar != cachedChar) {
				cachedChar = currentChar;
				String newHeader = new String(new char[] { cachedChar });
				items.add(new HeaderWrapper(newHeader));
			}

			items.add(userWrapper);
		}

		return items;
	}
}
