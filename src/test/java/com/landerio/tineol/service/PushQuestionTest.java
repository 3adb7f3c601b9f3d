/*
 * Robolectric tests of how the app handles GCM pushes. Each test runs against a StandInServer
 * loaded with DATA and an app already started, collects in posted every Question put on the Otto
 * bus, and watches the shadow NotificationManager. push delivers a message as the system would:
 * through the manifest's receiver, then the GcmIntentService_ that the receiver starts. The tests
 * then idle until the expected notification, bus post, server call or page appears, or until the
 * wait runs out.
 */
package com.landerio.tineol.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.landerio.tineol.Host;
import com.landerio.tineol.activity.RouterActivity;
import com.landerio.tineol.pref.GCMPreferences_;
import com.landerio.tineol.quiz.CampaignCompletedPage;
import com.landerio.tineol.quiz.model.Question;
import com.landerio.tineol.utils.BusProvider_;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushQuestionTest {

    /**
     * In the tests below, question 7 (status 1, one alternative) ends in a notification and a bus
     * post. Question 8 (status 2, no alternatives) is fetched but ends in neither. The keys are
     * the paths that the pushes name.
     */
    private static final String DATA = "{\"versions\": {\"android\": \"14\"}, \"questions\": {"
            + "\"/api/v1/question/7/\": {\"id\": 7, \"title\": \"Hvem vinner?\", \"status\": 1, \"question_type\": 1,"
            + " \"end_date\": \"2030-02-10T12:00:00\", \"alternatives\": [{\"id\": 1, \"value\": \"Norge\", \"alternative_type\": 1}]},"
            + "\"/api/v1/question/8/\": {\"id\": 8, \"title\": \"Utkast\", \"status\": 2, \"question_type\": 1,"
            + " \"end_date\": \"2030-02-10T12:00:00\", \"alternatives\": []}}}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Question> posted = new ArrayList<Question>();
    private final Object subscriber = new Object() {
        @Subscribe
        public void questionPosted(Question question) {
            posted.add(question);
        }
    };
    private StandInServer server;
    private ShadowNotificationManager notifications;

    @Before
    public void startApp() throws Exception {
        // The server is set before Host.start, the order both test classes keep, so the requests
        // the app makes as it starts already meet this data.
        server = Host.server(DATA);
        Host.start();
        BusProvider_.getInstance_(app).getInstance().register(subscriber);
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void unregister() {
        // Unregistering stops this test's subscriber from collecting posts after the test ends.
        BusProvider_.getInstance_(app).getInstance().unregister(subscriber);
    }

    /** What Android does with a GCM message: the broadcast to the manifest's receiver, then the service it starts. */
    private void push(String messageType, String message, String question) throws Exception {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("messageType", messageType).putExtra("message", message).putExtra("question", question);
        // Exactly one manifest receiver must match this intent and require the SEND permission, so
        // the manifest declaration is checked along with the code.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        ActivityInfo receiver = receivers.get(0).activityInfo;
        assertEquals("com.google.android.c2dm.permission.SEND", receiver.permission);
        ((BroadcastReceiver) Class.forName(receiver.name).newInstance()).onReceive(app, intent);

        // Started services, including those from the app's own start, are taken in order until
        // GcmIntentService_ turns up. Running out of them gives null, which fails assertNotNull.
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !started.getComponent().getClassName().equals(GcmIntentService_.class.getName())) {
            started = shadowOf(app).getNextStartedService(); // the app's start of the spice service
        }
        assertNotNull(started);
        // The service is built with the very intent the receiver started it with, and handleIntent
        // runs at once on the test thread.
        Robolectric.buildIntentService(GcmIntentService_.class, started).create().handleIntent();
    }

    @Test
    public void publishedQuestionNotifiesAndOpensTheCountdown() throws Exception {
        push("gcm", "Nytt spørsmål!", "/api/v1/question/7/");
        // Waits up to 10000 ms for the single notification. The push's message extra must become
        // its title, and question 7 from DATA must reach the bus.
        assertTrue(Host.idleUntil(() -> notifications.size() == 1, 10000));

        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Nytt spørsmål!", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(1, posted.size());
        assertEquals(7, posted.get(0).getId());
        assertEquals("Hvem vinner?", posted.get(0).getTitle());

        // The notification's content intent opens RouterActivity with the intent it saved, as a
        // tap would.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        RouterActivity activity = Robolectric.buildActivity(RouterActivity.class, open).setup().get();
        // The countdown, with no program to count down to, moves on to the campaign-completed page;
        // the quiz intro (the start without the notification) would stay.
        assertTrue(Host.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(CampaignCompletedPage.TAG) != null, 10000));
    }

    @Test
    public void unpublishedQuestionAndDeletedMessagesGiveNoNotification() throws Exception {
        GCMPreferences_ preferences = new GCMPreferences_(app);
        // The app's start stores a registration id. A deleted_messages push, with no message or
        // question, must then clear it to an empty string.
        assertTrue(Host.idleUntil(() -> !preferences.registrationId().get().isEmpty(), 10000)); // stored by the app's start
        push("deleted_messages", null, null);
        assertEquals("", preferences.registrationId().get());

        push("gcm", "Utkast", "/api/v1/question/8/");
        // The GET for question 8 shows that the service fetched it. assertFalse then needs all
        // 2000 ms to pass with neither a notification nor a bus post.
        assertTrue(Host.idleUntil(() -> !server.calls("GET", "/api/v1/question/8/").isEmpty(), 10000));
        assertFalse(Host.idleUntil(() -> notifications.size() > 0 || !posted.isEmpty(), 2000));
    }
}
