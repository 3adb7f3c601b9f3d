/*
 * Plays a quiz that has already ended through to its result. finishedQuiz serves an active program
 * whose quiz has a single final question already expired, plus a later program, then presses start
 * on the intro. The result either comes from a result path on the quiz that the app fetches, or
 * arrives as a message published on the quiz's channel. The prize page and the fail page share one
 * tag, so the tests tell them apart by class. nextQuiz then marks the broadcast over in the served
 * data and checks that the countdown moves on to the later program.
 */
package com.landerio.tineol.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.landerio.tineol.Host;
import com.landerio.tineol.R;
import com.landerio.tineol.activity.RouterActivity;
import com.landerio.tineol.db.HelperFactory;
import com.landerio.tineol.prize.FailPrizeFragment;
import com.landerio.tineol.prize.RegisterAddressPage;
import com.landerio.tineol.program.model.Program;
import com.landerio.tineol.quiz.deserialzier.PrizeDeserializer;
import com.landerio.tineol.quiz.fragment.QuizPrizeFragment;
import com.landerio.tineol.quiz.model.Prize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.PubNubRoutes;
import standin.StandInServer;

/** A finished quiz's result, from the quiz's result URI or its channel, to the prize or fail page. */
@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    /**
     * Set by finishedQuiz and read by nextQuiz, so finishedQuiz must run first in each test.
     */
    private RouterActivity activity;
    private StandInServer server;

    /** Starts the app on an active program whose quiz has ended (another follows later) and presses start. */
    private void finishedQuiz(String channel, String quizResult, String results) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // ago is both the active program's start and the final question's end, so the question has
        // already expired when the quiz loads. later puts the second program two hours ahead.
        String ago = format.format(new Date(System.currentTimeMillis() - 60000));
        String later = format.format(new Date(System.currentTimeMillis() + 7200000));
        // quizResult is spliced in just before "questions", so it must end with a comma, or be
        // empty for a quiz without a result path. results maps result paths to the bodies the
        // server returns for them.
        server = Host.server("{\"versions\": {\"android\": \"14\"}, \"programs\": [{\"id\": 1, \"title\": \"Stafett\","
                + " \"subtitle\": \"\", \"start_date\": \"" + ago + "\", \"station\": {\"name\": \"NRK1\"},"
                + " \"sport_type\": 1, \"active\": true, \"quiz\": \"/api/v1/quiz/7/\"}, {\"id\": 2, \"title\": \"Slalåm\","
                + " \"subtitle\": \"\", \"start_date\": \"" + later + "\", \"station\": {\"name\": \"NRK1\"},"
                + " \"sport_type\": 2, \"active\": false, \"quiz\": \"/api/v1/quiz/8/\"}],"
                + " \"quizzes\": {\"/api/v1/quiz/7/\": {\"id\": 7, \"title\": \"Quiz\", \"channel\": \"" + channel + "\","
                + " \"sport_type\": 1, " + quizResult + " \"questions\": [{\"id\": 1, \"title\": \"T\", \"text\": \"Siste\","
                + " \"status\": 1, \"final_question\": true, \"end_date\": \"" + ago + "\","
                + " \"alternatives\": [{\"id\": 11, \"alternative_type\": 3, \"value\": \"Ja\"}]}]}},"
                + " \"results\": {" + results + "}}");
        activity = Host.start().get();
        assertTrue(Host.idleUntil(() -> Host.fragment(activity, IntroQuizPage.TAG) != null, 5000));
        Host.fragment(activity, IntroQuizPage.TAG).getView().findViewById(R.id.startQuiz).performClick();
    }

    /** The broadcast is over; "next quiz" then counts down to the next program. */
    private void nextQuiz() {
        // Changes the served data in place, so the app's next fetch finds no active program and
        // counts down to Slalåm instead of returning to the ended broadcast.
        server.data().getAsJsonArray("programs").get(0).getAsJsonObject().addProperty("active", false);
        Host.fragment(activity, FailPrizeFragment.TAG).getView().findViewById(R.id.nextQuiz).performClick();
        // Waits up to ten seconds for a countdown page that shows Slalåm's name.
        assertTrue(Host.idleUntil(() -> Host.fragment(activity, QuizTimerFragment.TAG) != null
                && Host.text(Host.fragment(activity, QuizTimerFragment.TAG), R.id.showName).equals("Slalåm"), 10000));
    }



    @Test
    public void theQuizsResultUriShowsThePrizeAndNextQuizReturnsToTheCountdown() throws Exception {
        // The quiz names its result path, so the app fetches it directly without a channel
        // message.
        finishedQuiz("quiz-7-prize", "\"result\": \"/api/v1/results/7/\",", "\"/api/v1/results/7/\": {\"rank\": 2,"
                + " \"message\": \"Du ble nummer 2.\", \"fb_message\": \"Del med vennene dine!\", \"prizes\": [{\"prize_type\": 2,"
                + " \"prize\": {\"image\": \"http://media.tineol.example/media/prizes/silver.png\", \"title\": \"Sølvpremie\"}}]}");
        // Both result pages go under the fail page's tag.
        assertTrue(Host.idleUntil(() -> Host.fragment(activity, FailPrizeFragment.TAG) instanceof QuizPrizeFragment, 10000));
        Fragment page = Host.fragment(activity, FailPrizeFragment.TAG);
        // prize_type 2 gives the silver title, which differs from the prize's own title
        // "Sølvpremie".
        assertEquals("GRATULERER MED SØLV!", Host.text(page, R.id.title));
        assertTrue(Host.belowActionBar(activity, page.getView().findViewById(R.id.title)));
        // The page joins message and fb_message with a single space.
        assertEquals("Du ble nummer 2. Del med vennene dine!", Host.text(page, R.id.message));
        ImageView image = (ImageView) page.getView().findViewById(R.id.image);
        assertTrue(Host.idleUntil(() -> image.getDrawable() != null, 10000));
        // The image is requested from the host in the prize's image URL, which the server records
        // for each call.
        assertEquals("media.tineol.example", server.calls("GET", "/media/prizes/silver.png").get(0).host);

        page.getView().findViewById(R.id.registerAddress).performClick();
        assertTrue(Host.idleUntil(() -> Host.fragment(activity, RegisterAddressPage.TAG) != null, 5000));
        // Going back from the address form must return to the prize page and leave it resumed.
        activity.onBackPressed();
        assertTrue(Host.idleUntil(() -> Host.fragment(activity, FailPrizeFragment.TAG) != null
                && Host.fragment(activity, FailPrizeFragment.TAG).isResumed(), 5000));

        // The user had taken part in the quiz; "next quiz" clears that.
        UpdateBuilder<Program, Long> active = HelperFactory.getProgramDao().updateBuilder();
        active.updateColumnValue(Program.USER_WAS_ACTIVE_FIELD, true);
        active.update();
        nextQuiz();
        // After "next quiz", the first stored program no longer has the flag.
        assertFalse(HelperFactory.getProgramDao().queryForAll().get(0).isUserWasActive());
    }

    @Test
    public void aResultPublishedOnTheChannelWithoutPrizeShowsTheFailPage() throws Exception {
        // The quiz has no result path, so the result can only come over the channel. Result 8 has
        // an empty prize list.
        finishedQuiz("quiz-7-fail", "", "\"/api/v1/results/8/\": {\"rank\": 120, \"message\": \"Ingen premie denne gangen.\","
                + " \"prizes\": []}");
        // A subscribe path ending in /0 only fetches the starting timetoken. Waiting for a later
        // request on this channel means the client is listening, so the publish below reaches it.
        assertTrue(Host.idleUntil(() -> server.calls("GET", "/subscribe/").stream()
                .anyMatch(c -> c.path.contains("/quiz-7-fail/") && !c.path.endsWith("/0")), 10000));
        PubNubRoutes.publish(server, "quiz-7-fail", "{\"result\": \"/api/v1/results/8/\"}");
        // With no prizes, the result opens the plain fail page instead of the prize page.
        assertTrue(Host.idleUntil(() -> Host.fragment(activity, FailPrizeFragment.TAG) instanceof FailPrizeFragment, 10000));
        assertEquals("Ingen premie denne gangen.", Host.text(Host.fragment(activity, FailPrizeFragment.TAG), R.id.message));

        nextQuiz();
    }

    @Test
    public void onlyTheFirstPrizeCountsAndAnEmptyOrMissingListIsNoPrize() {
        Gson gson = new GsonBuilder().registerTypeAdapter(Prize.class, new PrizeDeserializer()).create();
        // Bronze is listed before gold; only the first entry is read, so type 3 decides both the
        // title and the image.
        Prize first = gson.fromJson("{\"message\": \"M\", \"prizes\": ["
                + "{\"prize_type\": 3, \"prize\": {\"image\": \"http://a/bronze.png\", \"title\": \"Bronse\"}},"
                + "{\"prize_type\": 1, \"prize\": {\"image\": \"http://a/gold.png\", \"title\": \"Gull\"}}]}", Prize.class);
        assertEquals("GRATULERER MED BRONSE!", first.getTitle());
        assertEquals("http://a/bronze.png", first.getImageAsset());

        // An empty, missing or null prizes list each gives an empty prize, while the message is
        // still read.
        Prize none = gson.fromJson("{\"message\": \"Ingen premie\", \"prizes\": []}", Prize.class);
        assertTrue(none.isEmpty());
        assertEquals("Ingen premie", none.getMessage());
        assertTrue(gson.fromJson("{\"message\": \"M\"}", Prize.class).isEmpty());
        assertTrue(gson.fromJson("{\"message\": \"M\", \"prizes\": null}", Prize.class).isEmpty());
    }
}
