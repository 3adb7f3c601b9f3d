/*
 * Exercises the invite page reached through the menu. It covers Facebook login through its
 * LoginActivity, the token post and the friends list, the share request to checked friends, a
 * reply arriving while paused, and a failed friends request. Each test gets fresh data and a new
 * activity from setUp, which tearDown destroys. logIn plays the pause, result and resume that
 * Android performs around the login activity.
 */
package com.landerio.tineol.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.LoginActivity;
import com.facebook.Session;
import com.facebook.widget.LoginButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.landerio.tineol.Host;
import com.landerio.tineol.R;
import com.landerio.tineol.activity.RouterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    /**
     * Four friends with ids 1001 to 1004, given out of alphabetical order so that sorting and
     * letter headers are tested.
     */
    private static final String DATA = "{\"versions\": {\"android\": \"14\"}, \"friends\": ["
            + "{\"id\": \"1001\", \"name\": \"Ola\"}, {\"id\": \"1002\", \"name\": \"Bea\"},"
            + "{\"id\": \"1003\", \"name\": \"Anne\"}, {\"id\": \"1004\", \"name\": \"Bo\"}]}";

    private StandInServer server;
    private ActivityController<RouterActivity> controller;
    private InvitePage page;

    @Before
    public void setUp() throws Exception {
        server = Host.server(DATA);
        controller = Host.start();
        RouterActivity activity = controller.get();
        ListView menu = (ListView) activity.findViewById(R.id.menuList);
        int invite = 4; // header, Quiz, Program, Prizes, Invite friends
        // The row view comes from the adapter, so the item click does not depend on the menu's
        // children being laid out.
        menu.performItemClick(menu.getAdapter().getView(invite, null, menu), invite, menu.getItemIdAtPosition(invite));
        // Waits until the menu's page change has put InvitePage under its tag.
        assertTrue(Host.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(InvitePage.TAG) != null, 5000));
        page = (InvitePage) activity.getSupportFragmentManager().findFragmentByTag(InvitePage.TAG);
        Host.idleFor(100);
    }

    @After
    public void tearDown() {
        // Destroying the activity ends it before the next test's start.
        controller.pause().stop().destroy();
    }

    @Test
    public void loginPostsTheTokenAndListsTheFriendsSortedUnderLetterHeaders() throws Exception {
        LoginButton button = find(page.getView(), LoginButton.class);
        assertTrue(button.isShown());
        // Before login, the friends list has no adapter.
        assertEquals(null, find(page.getView(), ListView.class).getAdapter());

        logIn(button);
        ListView list = friendsList();

        assertTrue(list.isShown());
        assertTrue(!button.isShown());
        // The page's logo is laid out below the action bar, not under it.
        assertTrue(Host.belowActionBar(controller.get(), page.getView().findViewById(R.id.logo)));
        // The friends page shows for an open session while the token's POST is still on its way.
        Host.idleUntil(() -> !server.calls("POST", "/api/v1/users/facebook-login/").isEmpty(), 5000);
        List<StandInServer.Call> posted = server.calls("POST", "/api/v1/users/facebook-login/");
        assertEquals(1, posted.size());
        // The posted access_token is the active Facebook session's token.
        assertEquals(Session.getActiveSession().getAccessToken(),
                new JsonParser().parse(posted.get(0).body).getAsJsonObject().get("access_token").getAsString());
        // The friends were fetched once, even though the page was paused and resumed during login.
        assertEquals(1, server.calls("GET", "/me/friends").size());
        // Seven rows come from four friends: each first letter's header precedes its names, and
        // the names sort alphabetically.
        assertEquals(List.of("A", "Anne", "B", "Bea", "Bo", "O", "Ola"), rows(list));
    }

    @Test
    public void shareSendsOneRequestToTheCheckedFriendsAndCancelSendsNone() throws Exception {
        logIn(find(page.getView(), LoginButton.class));
        ListView list = friendsList();
        click(list, 1); // Anne
        click(list, 3); // Bea
        click(list, 6); // Ola
        click(list, 3); // Bea again: unchecked
        // The share item shows while friends are checked; after the send below, it is hidden.
        View share = shareAction();

        share.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.idleUntil(() -> "Request sent".equals(ShadowToast.getTextOfLatestToast()), 5000));
        List<StandInServer.Call> sent = server.calls("POST", "/dialog/apprequests");
        assertEquals(1, sent.size());
        // The form body is parsed as a query string by prefixing ?. The ids 1003 and 1001 are the
        // checked friends in list order, and 1002, unchecked by its second click, is absent.
        assertEquals("1003,1001", Uri.parse("?" + sent.get(0).body).getQueryParameter("to"));
        assertTrue(!share.isShown());

        // Checking 1004 makes the share item show again.
        click(list, 4); // Bo
        shareAction().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(Host.idleUntil(() -> "Request cancelled".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Cancelling leaves the count at one.
        assertEquals(1, server.calls("POST", "/dialog/apprequests").size());
    }

    @Test
    public void aReplyThatCameWhilePausedIsTakenOnceSoTheLoginPageShowsAfterLogout() throws Exception {
        LoginButton button = find(page.getView(), LoginButton.class);
        logIn(button);
        // The open session sends the token, one task at a time; its reply comes while the app is paused.
        long deadline = System.currentTimeMillis() + 5000;
        while (server.calls("POST", "/api/v1/users/facebook-login/").isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(5);
        }
        controller.pause();
        // The condition is never true, so this runs the looper for half a second of real time
        // while paused.
        Host.idleUntil(() -> false, 500);
        controller.resume();
        // The reply taken on resume shows the friends page.
        assertTrue(friendsList().isShown());

        // Logging out closes the session and clears its token.
        Session.getActiveSession().closeAndClearTokenInformation();
        Host.idleFor(100);
        // A further pause and resume must not replay the old reply, which would show the friends
        // page again.
        controller.pause().resume();
        Host.idleFor(100);
        assertTrue(button.isShown());
    }

    @Test
    public void aFailedFriendsRequestShowsNoFriends() throws Exception {
        // Replaces the friends member with an empty array.
        server.data().add("friends", new JsonArray());
        logIn(find(page.getView(), LoginButton.class));
        ListView list = friendsList();
        String proxyPort = System.getProperty("http.proxyPort");
        int closedPort;
        // Port 0 lets the system pick a free port, and the socket closes at the block's end, so
        // nothing listens there afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Facebook cannot be reached: the friends request that the next resume sends fails.
        System.setProperty("http.proxyPort", String.valueOf(closedPort));
        try {
            controller.pause().resume();
            Host.idleUntil(() -> false, 1000);
        } finally {
            // Restored in finally so that later tests reach the server again.
            System.setProperty("http.proxyPort", proxyPort);
        }
        // After the failure, the list's adapter holds no rows.
        assertTrue(list.getAdapter().isEmpty());
    }

    private View shareAction() {
        // A second of looper time lets the action bar rebuild its items.
        Host.idleFor(1000);
        View share = controller.get().getWindow().getDecorView().findViewById(R.id.menu_share);
        assertTrue(share.isShown());
        return share;
    }

    /**
     * Uses an adapter-made view for the row, as setUp does.
     */
    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    private void logIn(LoginButton button) {
        RouterActivity activity = controller.get();
        button.performClick();
        // The login button starts Facebook's login activity for a result, and its intent is taken
        // here.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // What Android does: the app pauses while Facebook's login activity is in front, gets
        // its result and resumes.
        controller.pause();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        // The login activity runs until it finishes itself with a result.
        assertTrue(Host.idleUntil(login::isFinishing, 5000));
        shadowOf(activity).receiveResult(started.intent, shadowOf(login).getResultCode(),
                shadowOf(login).getResultIntent());
        // Resuming after the result lets the page react to the opened session.
        controller.resume();
    }

    private ListView friendsList() {
        ListView list = find(page.getView(), ListView.class);
        // Waits both for an adapter to be set and for the list to be on screen.
        assertTrue(Host.idleUntil(() -> list.getAdapter() != null && list.isShown(), 5000));
        return list;
    }

    private static List<String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // Header rows are bare TextViews; friend rows hold their text in the R.id.name view.
            rows.add(String.valueOf((row instanceof TextView ? (TextView) row
                    : (TextView) row.findViewById(R.id.name)).getText()));
        }
        return rows;
    }

    /**
     * Searches depth first in child order and returns the view itself when it matches, otherwise
     * the first match found, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
