/*
 * Follows the API account through two starts. The first creates one user with Basic authorization
 * and signs later requests with that user's username and token. The second start reuses that user
 * instead of creating another.
 */
package com.landerio.tineol.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.landerio.tineol.Host;
import com.landerio.tineol.activity.RouterActivity;
import com.landerio.tineol.db.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static final String ADD_TOKEN = "/api/v1/users/add-token/";

    @Test
    public void createdUserSignsLaterRequestsAndIsReusedOnTheNextStart() throws Exception {
        StandInServer server = Host.server("{\"versions\": {\"android\": \"14\"}}");
        ActivityController<RouterActivity> first = Host.start();
        // The add-token POST comes after the user exists, so waiting for it also covers account
        // creation.
        assertTrue(Host.idleUntil(() -> !server.calls("POST", ADD_TOKEN).isEmpty(), 20000));

        List<StandInServer.Call> creates = server.calls("POST", "/api/v1/account/create-user/");
        assertEquals(1, creates.size());
        assertTrue(creates.get(0).header("Authorization").startsWith("Basic "));
        User user = ApiSession.getCurrentUser();
        StandInServer.Call addToken = server.calls("POST", ADD_TOKEN).get(0);
        // Later requests carry ApiKey username:token for the user that the session holds.
        assertEquals("ApiKey " + user.getUsername() + ":" + user.getToken(),
                addToken.header("Authorization"));
        assertNotNull(server.userOf(addToken)); // the user the server created

        // The next start takes the user from RoboSpice's cache instead of creating another.
        first.pause().stop().destroy();
        // Closing the session makes the next start open it again, which the wait below detects.
        ApiSession.close();
        Host.start();
        assertTrue(Host.idleUntil(() -> ApiSession.isOpened(), 20000));
        assertEquals(user.getToken(), ApiSession.getCurrentUser().getToken());
        // Still only one creation across both starts.
        assertEquals(1, server.calls("POST", "/api/v1/account/create-user/").size());
    }
}
