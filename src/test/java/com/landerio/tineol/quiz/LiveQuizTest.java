/*
 * Runs a live quiz end to end. openQuiz starts the app on one active program whose quiz holds the
 * given questions, taps start on the intro page and waits until the quiz page lists questions and
 * has subscribed to the quiz-7 channel. Tests then push messages on that channel with
 * PubNubRoutes.publish, act on the pages in the QuizPage's adapter and read the posted answers
 * from the server's call log. Question end dates are set from the wall clock, and Host.idleFor is
 * what lets an end pass. close() tears the activity down after each test.
 */
package com.landerio.tineol.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landerio.tineol.Host;
import com.landerio.tineol.R;
import com.landerio.tineol.activity.RouterActivity;
import com.landerio.tineol.db.HelperFactory;
import com.landerio.tineol.quiz.adapter.QuizAdapter;
import com.landerio.tineol.quiz.fragment.QuizListFragment;
import com.landerio.tineol.quiz.fragment.SeekArcFragment;
import com.landerio.tineol.quiz.fragment.WaitPage;
import com.landerio.tineol.quiz.fragment.YesNoFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import standin.PubNubRoutes;
import standin.StandInServer;

/** From the countdown's end to the quiz pages, the channel's messages and the answers. */
@RunWith(RobolectricTestRunner.class)
public class LiveQuizTest {

    private ActivityController<RouterActivity> app;
    private RouterActivity activity;
    private StandInServer server;

    /**
     * Formats now plus msFromNow with milliseconds and a literal 000 after them, six fractional
     * digits in all, such as T12:00:00.123000.
     */
    private static String date(long msFromNow) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000'").format(new Date(System.currentTimeMillis() + msFromNow));
    }

    /** A question ending endMs from now with one alternative of the given type; "more" adds fields. */
    private static String question(long id, int type, int status, long endMs, String more) {
        // The single alternative's id is 100 plus the question's id, with value 00:10:00 and
        // range_max 20, the two numbers the arc test's result rests on. more is spliced in after
        // end_date and must start with a comma.
        return "{\"id\": " + id + ", \"title\": \"T" + id + "\", \"text\": \"Spørsmål " + id + "\", \"status\": " + status
                + ", \"end_date\": \"" + date(endMs) + "\"" + more
                + ", \"alternatives\": [{\"id\": " + (100 + id) + ", \"alternative_type\": " + type
                + ", \"value\": \"00:10:00\", \"range_max\": 20}]}";
    }

    /** Closes the app, so that its quiz page leaves the channel. */
    @After
    public void close() {
        // app is null if openQuiz failed before starting the app; the short idle lets work queued
        // by the teardown run.
        if (app != null) app.pause().stop().destroy();
        Host.idleFor(100);
    }

    /** Starts the app on an active program with this quiz, presses start and waits for the quiz page. */
    private QuizPage openQuiz(String questions) throws Exception {
        // The program started a minute ago, so it has already started when the app starts.
        String start = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() - 60000));
        server = Host.server("{\"versions\": {\"android\": \"14\"}, \"programs\": [{\"id\": 1, \"title\": \"Stafett\","
                + " \"subtitle\": \"\", \"start_date\": \"" + start + "\", \"station\": {\"name\": \"NRK1\"},"
                + " \"sport_type\": 1, \"active\": true, \"quiz\": \"/api/v1/quiz/7/\"}],"
                + " \"quizzes\": {\"/api/v1/quiz/7/\": {\"id\": 7, \"title\": \"Quiz\", \"channel\": \"quiz-7\","
                + " \"sport_type\": 1, \"questions\": [" + questions + "]}}}");
        app = Host.start();
        activity = app.get();
        assertTrue(Host.idleUntil(() -> Host.fragment(activity, IntroQuizPage.TAG) != null, 5000));
        Host.fragment(activity, IntroQuizPage.TAG).getView().findViewById(R.id.startQuiz).performClick();
        assertTrue(Host.idleUntil(() -> Host.fragment(activity, QuizPage.TAG) != null, 10000));
        QuizPage page = (QuizPage) Host.fragment(activity, QuizPage.TAG);
        assertTrue(Host.idleUntil(() -> page.getAdapter().getCount() > 0, 10000));
        // The channel's subscription is on once its first timetoken is taken.
        assertTrue(Host.idleUntil(() -> server.calls("GET", "/subscribe/").stream()
                .anyMatch(c -> !c.path.endsWith("/0")), 10000));
        Host.idleFor(100);
        return page;
    }



    private static int shown(QuizPage page) {
        // Returns the index of the page the pager shows.
        return ((ViewPager) page.getView().findViewById(R.id.viewPager)).getCurrentItem();
    }

    /**
     * Returns every answer POST so far, in the order sent.
     */
    private List<StandInServer.Call> answers() {
        return server.calls("POST", "/api/v1/answer/");
    }

    @Test
    public void publishedQuestionsShowAsPagesAndTheChannelAddsQuestionsAndAnswers() throws Exception {
        // Three questions where the middle one is a draft, as the first assert's message says;
        // only the other two get pages.
        QuizPage page = openQuiz(question(1, 1, 1, 600000, "") + "," + question(2, 3, 2, 600000, "") + ","
                + question(3, 3, 1, 600000, ""));
        QuizAdapter adapter = page.getAdapter();
        assertEquals("the draft has no page", 2, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof QuizListFragment);
        assertTrue(adapter.getItem(1) instanceof YesNoFragment);
        // The page opens on the newest question, not the first.
        assertEquals(1, shown(page));
        assertTrue(Host.belowActionBar(activity, adapter.getItem(0).getView().findViewById(R.id.pageTitle)));
        assertTrue(Host.belowActionBar(activity, adapter.getItem(1).getView().findViewById(R.id.pageTitle)));

        // A draft is ignored; a question, its repeat and an answer: each in its place.
        PubNubRoutes.publish(server, "quiz-7", question(5, 4, 2, 600000, ""));
        PubNubRoutes.publish(server, "quiz-7", question(4, 4, 1, 600000, ""));
        // Question 5, published first, carries the draft's status and adds nothing; question 4
        // adds a seek arc page, which the pager moves to and the phone vibrates for.
        assertTrue(Host.idleUntil(() -> adapter.getCount() == 3, 10000));
        assertTrue(adapter.getItem(2) instanceof SeekArcFragment);
        assertEquals(2, shown(page));
        assertTrue(Host.belowActionBar(activity, adapter.getItem(2).getView().findViewById(R.id.pageTitle)));
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The vibrator's shadow records the requested duration.
        assertTrue(shadowOf(vibrator).getMilliseconds() > 0);

        // The repeat of question 4 leaves the count at 3, and the answer message, matched by
        // question_id 1, fills the first page's answer view.
        PubNubRoutes.publish(server, "quiz-7", question(4, 4, 1, 600000, ""));
        PubNubRoutes.publish(server, "quiz-7", "{\"id\": 9, \"question_id\": 1, \"correct_value\": \"00:10:00\", \"message\": \"Riktig: 00:10:00\"}");
        Fragment first = adapter.getItem(0);
        assertTrue(Host.idleUntil(() -> Host.text(first, R.id.answerView).equals("Riktig: 00:10:00"), 10000));
        assertEquals(View.VISIBLE, first.getView().findViewById(R.id.answerView).getVisibility());
        assertEquals(3, adapter.getCount());

        // A touch a quarter round the arc picks a quarter of the range: 10 s + 5 s.
        Host.idleFor(100);
        View arc = adapter.getItem(2).getView().findViewById(R.id.seekArc);
        long now = SystemClock.uptimeMillis();
        // Down and up share one time and one point, the right edge at half height.
        arc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, arc.getWidth(), arc.getHeight() / 2f, 0));
        arc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, arc.getWidth(), arc.getHeight() / 2f, 0));
        assertEquals("00:15:00", Host.text(adapter.getItem(2), R.id.seekArcProgress));
    }

    /**
     * No tap posts an answer: the row chosen when the question's end passes is sent, then the wait
     * screen follows, and a final question then ends on the result page. In the question built
     * here, the first replace puts alternative 11 before the built-in one and the second renames
     * the built-in one's value, so row 1 is the built-in alternative.
     */
    @Test
    public void theChosenAnswerIsPostedWhenTimeRunsOutAndTheFinalQuestionLeadsToTheResult() throws Exception {
        // A list of two rows, "Northug" and "Bjørgen", with a wait screen.
        QuizPage page = openQuiz(question(1, 1, 1, 60000, ", \"wait_screen\": {\"title\": \"Pause\", \"subtitle\": \"Snart\", \"image_type\": 1}")
                .replace("\"alternatives\": [", "\"alternatives\": [{\"id\": 11, \"alternative_type\": 1, \"value\": \"Northug\"}, ")
                .replace("\"value\": \"00:10:00\"", "\"value\": \"Bjørgen\""));
        QuizListFragment list = (QuizListFragment) page.getAdapter().getItem(0);
        Host.idleFor(100);
        // nextSelect moves the selection down a row, from 0 to 1.
        list.getView().findViewById(R.id.nextSelect).performClick();
        Host.idleFor(100);
        assertEquals(1, list.getCurrentPosition());

        // Idling 61 s passes the question's end, set 60 s after the question was built.
        Host.idleFor(61000);
        assertTrue(Host.idleUntil(() -> page.getAdapter().getCount() == 2, 10000));
        // The body carries the chosen row's value as answer and the question's id; get(0) fails if
        // nothing was posted.
        JsonObject posted = new JsonParser().parse(answers().get(0).body).getAsJsonObject();
        assertEquals("Bjørgen", posted.get("answer").getAsString());
        assertEquals(1, posted.get("question").getAsLong());
        assertEquals(activity.getString(R.string.success_answer_post), ShadowToast.getTextOfLatestToast());
        assertFalse("the page locks", list.isEnabled());
        // The wait_screen given with the question becomes page 1, titled from the wait screen's
        // title.
        assertTrue(page.getAdapter().getItem(1) instanceof WaitPage);
        assertEquals("Pause", Host.text(page.getAdapter().getItem(1), R.id.title));
        assertEquals(1, shown(page));
        // The answer also marks the program as taken part in and stores the answer; that flag is
        // what HelperFactory's previous-quiz lookup reads.
        assertTrue(HelperFactory.getProgramDao().queryForAll().get(0).isUserWasActive());
        assertEquals("Bjørgen", HelperFactory.getQuestionAnswerDao().queryForAll().get(0).getAnswer());

        // The final question: "no", then its end opens the result page.
        PubNubRoutes.publish(server, "quiz-7", question(2, 3, 1, 60000, ", \"final_question\": true"));
        // The final question takes page 1 in place of the wait page, so the count stays 2.
        assertTrue(Host.idleUntil(() -> page.getAdapter().getCount() == 2
                && page.getAdapter().getItem(1) instanceof YesNoFragment, 10000));
        Host.idleFor(100);
        page.getAdapter().getItem(1).getView().findViewById(R.id.noButton).performClick();
        // After the no tap, the question's end posts the answer and opens ResultWaitPage.
        Host.idleFor(61000);
        assertTrue(Host.idleUntil(() -> Host.fragment(activity, ResultWaitPage.TAG) != null, 10000));
        assertEquals(2, answers().size());
        // A yes/no answer goes out as the string "false", not a JSON boolean.
        assertTrue(answers().get(1).body.contains("\"answer\":\"false\""));
    }
}
