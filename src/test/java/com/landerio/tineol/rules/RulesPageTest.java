/*
 * Opens the rules entry in the side menu and checks that the rules page's WebView is sent to the
 * server's Android rules path. The test then requests that URL itself to show that it serves the
 * rules HTML given in the server data.
 */
package com.landerio.tineol.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.landerio.tineol.Host;
import com.landerio.tineol.R;
import com.landerio.tineol.activity.RouterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RulesPageTest {

    /**
     * Served as the rules body and compared byte for byte with what the URL returns.
     */
    private static final String PAGE = "<html><body><h1>Regler</h1></body></html>";

    @Test
    public void rulesEntryLoadsTheServedRulesPage() throws Exception {
        StandInServer server = Host.server("{\"versions\": {\"android\": \"14\"}, \"rules\": \"" + PAGE + "\"}");
        RouterActivity activity = Host.start().get();

        ListView menu = (ListView) activity.findViewById(R.id.menuList);
        int rules = 5; // header, Quiz, Program, Prizes, Invite friends, Rules
        // Builds the row's view from the adapter, so the click carries a view, position and id as
        // a tap on that row would.
        menu.performItemClick(menu.getAdapter().getView(rules, null, menu), rules, menu.getItemIdAtPosition(rules));
        assertTrue(Host.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(RulesPage.TAG) != null, 5000));

        RulesPage page = (RulesPage) activity.getSupportFragmentManager().findFragmentByTag(RulesPage.TAG);
        WebView web = (WebView) page.getView().findViewById(R.id.rules);
        String url = shadowOf(web).getLastLoadedUrl();
        // Only the last URL handed to the WebView is checked, since Robolectric's WebView does not
        // fetch it; hence the request below.
        assertEquals(server.domain() + "/rules/android/", url);

        // What the WebView is given to load is the page of the server's data.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertTrue(connection.getContentType().startsWith("text/html"));
        try (InputStream in = connection.getInputStream()) {
            // Reads the whole body as UTF-8; it must equal PAGE exactly.
            assertEquals(PAGE, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
