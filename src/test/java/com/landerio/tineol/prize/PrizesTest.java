/*
 * Drives the Prizes page and the address form through Robolectric, from the app's start against a
 * StandInServer seeded with DATA. Each test begins with openPrizes, which sets server and activity
 * for every helper below. view() and its callers look up ids only inside the fragment shown in
 * android.R.id.content. Anything that appears after the app's requests or fragment transactions is
 * polled for with Host.idleUntil and a timeout in milliseconds, while checks that something did
 * not happen wait a fixed Host.idleFor first. The server's call log is read back to check what the
 * app sent.
 */
package com.landerio.tineol.prize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.landerio.tineol.Host;
import com.landerio.tineol.R;
import com.landerio.tineol.activity.RouterActivity;
import com.landerio.tineol.api.ApiSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Prizes and the address, from the app's start through the menu's Prizes entry. */
@RunWith(RobolectricTestRunner.class)
public class PrizesTest {

    /**
     * Builds one prize's JSON object; name only chooses the image file and title is the text the
     * pager shows, so prize("gold", "Sykkel") yields a page titled Sykkel.
     */
    private static String prize(String name, String title) {
        return "{\"image\": \"http://media.tineol.example/media/prizes/" + name + ".png\", \"title\": \"" + title + "\"}";
    }

    /**
     * Holds three prizes in the order Sykkel, Ski, Lue, which is the paging order the tests
     * expect. A single won prize gives the my-prizes tab exactly one page, and the profile's
     * fields are what the address tests read back, its place being the one openAddress waits for.
     */
    private static final String DATA = "{\"versions\": {\"android\": \"14\"},"
            + " \"prizes\": [" + prize("gold", "Sykkel") + ", " + prize("silver", "Ski") + ", " + prize("bronze", "Lue") + "],"
            + " \"user_prizes\": [{\"prize\": " + prize("gold", "Sykkel") + ", \"pub_date\": \"2014-02-10T20:15:00\"}],"
            + " \"profile\": {\"name\": \"Kari Nordmann\", \"address\": \"Storgata 1\", \"postal_code\": \"0155\","
            + " \"place\": \"Oslo\", \"email\": \"kari@example.no\"}}";

    /**
     * Both fields are set by openPrizes, and every helper below assumes it has run.
     */
    private StandInServer server;
    private RouterActivity activity;

    /**
     * Seeds the server, starts the app, waits up to 15 s for the API session to open before
     * touching the menu, then waits until a PrizesPage fragment is in the manager; its views may
     * still be loading when this returns.
     */
    private void openPrizes() throws Exception {
        server = Host.server(DATA);
        activity = Host.start().get();
        assertTrue(Host.idleUntil(ApiSession::isOpened, 15000));
        ListView menu = (ListView) activity.findViewById(R.id.menuList);
        // Positions count the header row as 0, so 3 is Prizes; a change to the menu's order must
        // change this number.
        int prizes = 3; // header, Quiz, Program, Prizes
        // The id passed is the adapter's own for that row, so an item listener reading it gets
        // what a real tap would give.
        menu.performItemClick(menu.getAdapter().getView(prizes, null, menu), prizes, menu.getItemIdAtPosition(prizes));
        assertTrue(Host.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(PrizesPage.TAG) != null, 5000));
    }

    /** A view of the page on screen (the menu is no part of it). */
    private View view(int id) {
        // Returns null both before the page fragment exists and before its view is created, so
        // pollers can call it early; visibility() has no such guard and dereferences the result.
        Fragment page = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return page == null || page.getView() == null ? null : page.getView().findViewById(id);
    }

    private ViewPager pager() {
        return (ViewPager) view(R.id.prizesPager);
    }

    private int visibility(int id) {
        return view(id).getVisibility();
    }

    /** The page fragment the pager shows now. */
    private View currentPage() {
        ViewPager pager = pager();
        // For a fragment-based pager adapter this returns the fragment already made for the
        // current position, so its view is the one on screen, and that view stays null until the
        // fragment's view has been created.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.getView();
    }

    private String currentTitle() {
        return ((TextView) currentPage().findViewById(R.id.prizeTitle)).getText().toString();
    }

    /**
     * Idles 50 ms so pending pager updates apply, then holds only when the adapter has exactly
     * count pages and, for a nonzero count, the current page's view exists, so currentTitle() can
     * follow without a null view.
     */
    private boolean pagerShows(int count) {
        Host.idleFor(50);
        return pager().getAdapter() != null && pager().getAdapter().getCount() == count
                && (count == 0 || currentPage() != null);
    }

    /**
     * On the first of three pages only the next arrow shows, and on the last only the previous
     * one. The arrows are hidden as INVISIBLE, so a change to GONE fails these asserts.
     */
    @Test
    public void allPrizesArePagedWithImageTitleAndArrows() throws Exception {
        openPrizes();
        // On a handset the action bar list starts on "all prizes".
        assertTrue(Host.idleUntil(() -> pagerShows(3), 10000));
        assertEquals("Sykkel", currentTitle());
        // The image is set after the title, so it gets its own poll.
        assertTrue(Host.idleUntil(() -> ((ImageView) currentPage().findViewById(R.id.prizeImage)).getDrawable() != null, 10000));
        assertEquals(View.INVISIBLE, visibility(R.id.previousPrize));
        assertEquals(View.VISIBLE, visibility(R.id.nextPrize));
        // registerAddress is the button that opens the address form, the one openAddress below
        // taps.
        assertEquals(View.VISIBLE, visibility(R.id.registerAddress));

        view(R.id.nextPrize).performClick();
        assertTrue(Host.idleUntil(() -> "Ski".equals(currentTitle()), 5000));
        assertEquals(View.VISIBLE, visibility(R.id.previousPrize));
        assertEquals(View.VISIBLE, visibility(R.id.nextPrize));

        view(R.id.nextPrize).performClick();
        assertTrue(Host.idleUntil(() -> "Lue".equals(currentTitle()), 5000));
        assertEquals(View.VISIBLE, visibility(R.id.previousPrize));
        assertEquals(View.INVISIBLE, visibility(R.id.nextPrize));

        view(R.id.previousPrize).performClick();
        assertTrue(Host.idleUntil(() -> "Ski".equals(currentTitle()), 5000));
    }

    /**
     * The large qualifier makes Robolectric load large-screen resources, where radio tabs replace
     * the handset's action bar list.
     */
    @Test
    @Config(qualifiers = "large")
    public void myPrizesTabShowsTheWonPrizesOrToastsWhenNone() throws Exception {
        openPrizes();
        // On large screens the radio tabs choose, "all prizes" checked first.
        assertTrue(Host.idleUntil(() -> pagerShows(3), 10000));
        // Leaves the all-prizes pager on its second page before the tab switch.
        view(R.id.nextPrize).performClick();
        assertTrue(Host.idleUntil(() -> "Ski".equals(currentTitle()), 5000));

        view(R.id.myPrizes).performClick();
        // Shows one page, from the single user_prizes entry; with one page both arrows hide.
        assertTrue(Host.idleUntil(() -> pagerShows(1), 10000));
        assertEquals("Sykkel", currentTitle());
        assertEquals(View.INVISIBLE, visibility(R.id.previousPrize));
        assertEquals(View.INVISIBLE, visibility(R.id.nextPrize));
        // get(0) throws if no such request was made, so this also proves the won prizes come from
        // a request carrying the session's ApiKey authorization.
        assertTrue(server.calls("GET", "/api/v1/userprizes/").get(0).header("Authorization").startsWith("ApiKey "));

        // JsonObject.add replaces the existing user_prizes member; the count falling to 0 on the
        // next tap proves each tap requests the list anew.
        server.data().add("user_prizes", new JsonArray());
        view(R.id.myPrizes).performClick();
        assertTrue(Host.idleUntil(() -> pagerShows(0), 10000));
        // An empty list shows the no_prizes toast and leaves both arrows hidden.
        assertTrue(Host.idleUntil(() -> activity.getString(R.string.no_prizes).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(View.INVISIBLE, visibility(R.id.previousPrize));
        assertEquals(View.INVISIBLE, visibility(R.id.nextPrize));
    }

    /**
     * Opens the address form from the prizes page and waits until the profile is in it. The
     * profile's place showing in its field, not just the fragment being added, is the sign the
     * load finished.
     */
    private void openAddress() throws Exception {
        openPrizes();
        assertTrue(Host.idleUntil(() -> visibility(R.id.registerAddress) == View.VISIBLE, 10000));
        view(R.id.registerAddress).performClick();
        assertTrue(Host.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(RegisterAddressPage.TAG) != null
                && "Oslo".equals(field(R.id.place).getText().toString()), 10000));
    }

    private EditText field(int id) {
        return (EditText) view(id);
    }

    /**
     * Holds once the address page has been popped and the prizes page is the content fragment
     * again.
     */
    private boolean backOnPrizes() {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof PrizesPage;
    }

    /**
     * R.id.registerAddress names both the prizes page's button and the address form's save button;
     * view() finds the one on the page in front.
     */
    @Test
    public void addressIsLoadedSavedAndShownAgain() throws Exception {
        openAddress();
        assertEquals("Kari Nordmann", field(R.id.name).getText().toString());
        assertEquals("Storgata 1", field(R.id.address).getText().toString());
        assertEquals("0155", field(R.id.postNumber).getText().toString());
        assertEquals("kari@example.no", field(R.id.email).getText().toString());

        field(R.id.address).setText("Kirkegata 7");
        field(R.id.postNumber).setText("7010");
        field(R.id.place).setText("Trondheim");
        field(R.id.email).setText("kari.n@example.no");
        view(R.id.registerAddress).performClick();
        assertTrue(Host.idleUntil(this::backOnPrizes, 10000));
        // The save goes out as a POST to the profiles endpoint with a PATCH method override
        // header; get(0) also fails if no save was sent.
        StandInServer.Call put = server.calls("POST", "/api/v1/profiles/").get(0);
        assertEquals("PATCH", put.header("X-HTTP-Method-Override"));

        // The server keeps the saved profile: the page shows it when opened again.
        assertTrue(Host.idleUntil(() -> visibility(R.id.registerAddress) == View.VISIBLE, 10000));
        view(R.id.registerAddress).performClick();
        // !backOnPrizes() makes sure the fields read next belong to the address page, since
        // field() reads whatever page is in front.
        assertTrue(Host.idleUntil(() -> !backOnPrizes() && "Trondheim".equals(field(R.id.place).getText().toString()), 10000));
        assertEquals("Kari Nordmann", field(R.id.name).getText().toString());
        assertEquals("Kirkegata 7", field(R.id.address).getText().toString());
        assertEquals("7010", field(R.id.postNumber).getText().toString());
        assertEquals("kari.n@example.no", field(R.id.email).getText().toString());
    }

    /**
     * With the network off before the form opens, the profile never loads, so a save tap sends no
     * POST and the form stays open.
     */
    @Test
    public void saveBeforeTheProfileHasLoadedSendsNothing() throws Exception {
        openPrizes();
        assertTrue(Host.idleUntil(() -> visibility(R.id.registerAddress) == View.VISIBLE, 10000));
        Host.networkOff();
        view(R.id.registerAddress).performClick();
        assertTrue(Host.idleUntil(() -> !backOnPrizes(), 5000));
        view(R.id.registerAddress).performClick();
        // Uses a fixed wait rather than a poll, since the check is that a request never comes.
        Host.idleFor(500);
        assertTrue(server.calls("POST", "/api/v1/profiles/").isEmpty());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(RegisterAddressPage.TAG));
    }

    /**
     * An email with nothing after the @ sign sets the email_not_valid error on the field, sends
     * nothing and keeps the form open. An empty email passes and is sent as an empty string.
     */
    @Test
    public void invalidEmailIsRefusedAndEmptyEmailIsSaved() throws Exception {
        openAddress();
        field(R.id.email).setText("kari@");
        view(R.id.registerAddress).performClick();
        Host.idleFor(500);
        // getError() returns a CharSequence; String.valueOf turns a missing error into "null",
        // which fails the compare instead of throwing.
        assertEquals(activity.getString(R.string.email_not_valid), String.valueOf(field(R.id.email).getError()));
        assertTrue(server.calls("POST", "/api/v1/profiles/").isEmpty());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(RegisterAddressPage.TAG));

        field(R.id.email).setText("");
        view(R.id.registerAddress).performClick();
        assertTrue(Host.idleUntil(this::backOnPrizes, 10000));
        // The body is matched as compact JSON, with no space after the colon.
        assertTrue(server.calls("POST", "/api/v1/profiles/").get(0).body.contains("\"email\":\"\""));
        // assertNull shows the form's fragment is removed, not only covered.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(RegisterAddressPage.TAG));
    }
}
