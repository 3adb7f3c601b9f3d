/*
 * Checks the quiz model rules using the same Gson setup the app uses for the API's JSON. It covers
 * time alternatives converting between text and milliseconds, a numeric range expanding into a
 * list, and end dates parsed as local time that survive a parcel. It also covers a quiz keeping
 * only published questions sorted by id, and the page the adapter picks for each alternative type.
 * The helpers alternative and question build model objects straight from small JSON strings, so
 * each case states only the fields it needs.
 */
package com.landerio.tineol.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.landerio.tineol.quiz.adapter.QuizAdapter;
import com.landerio.tineol.quiz.deserialzier.QuizDeserializer;
import com.landerio.tineol.quiz.fragment.DefaultWaitPage;
import com.landerio.tineol.quiz.fragment.QuizListFragment;
import com.landerio.tineol.quiz.fragment.SeekArcFragment;
import com.landerio.tineol.quiz.fragment.WaitPage;
import com.landerio.tineol.quiz.fragment.YesNoFragment;
import com.landerio.tineol.quiz.model.Answer;
import com.landerio.tineol.quiz.model.Question;
import com.landerio.tineol.quiz.model.QuestionAlternative;
import com.landerio.tineol.quiz.model.Quiz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The rules the live quiz rests on: times, dates, the quiz's questions and the page for each. */
@RunWith(RobolectricTestRunner.class)
public class QuizRulesTest {

    /** As the spice service reads the API's JSON. */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(Quiz.class, new QuizDeserializer()).create();

    private static QuestionAlternative alternative(String json) {
        return GSON.fromJson(json, QuestionAlternative.class);
    }

    /**
     * The JSON is joined by plain string concatenation, so more must begin with a comma or be
     * empty, as in question(9, 1, "").
     */
    private static Question question(long id, int status, String more) {
        return GSON.fromJson("{\"id\": " + id + ", \"status\": " + status + more + "}", Question.class);
    }

    @Test
    public void alternativeTimesConvertBothWaysAndARangeExpandsToAList() {
        QuestionAlternative minutes = alternative("{\"alternative_type\": 4}");
        QuestionAlternative hours = alternative("{\"alternative_type\": 5}");
        assertEquals(62050, QuestionAlternative.convertValueToMillis(minutes, "01:02:50"));
        // Type 5 reads hours, minutes and seconds: 1 h is 3600000, 2 min is 120000 and 3 s is
        // 3000, which sum to 3723000.
        assertEquals(3723000, QuestionAlternative.convertValueToMillis(hours, "01:02:03"));
        assertEquals("01:02:25", QuestionAlternative.convertMillisToValue(minutes, 62250));
        assertEquals("01:02:03", QuestionAlternative.convertMillisToValue(hours, 3723000));

        List<String> values = new ArrayList<String>();
        // The range 0 to 1 with step 0.5 expands to three alternatives with both ends included.
        // Each one keeps the parent's id 3.
        for (QuestionAlternative a : alternative("{\"id\": 3, \"alternative_type\": 2, \"range_min\": 0,"
                + " \"range_max\": 1, \"step_value\": 0.5}").generateList()) {
            assertEquals(3, a.getId());
            values.add(a.toString());
        }
        assertEquals(List.of("0.0", "0.5", "1.0"), values);
    }

    @Test
    public void endDateReadsLocalTimeWithMicrosecondsAndAQuestionAndAlternativesKeepTheirIdsAcrossAParcel() {
        // A page restored from its saved state has its question from a parcel.
        Parcel parcel = Parcel.obtain();
        // Microseconds 250000 must come back as 250 ms. The hour is checked through the default
        // Calendar, so the date is read in the device's zone.
        question(4, 1, ", \"end_date\": \"2030-01-02T03:04:05.250000\", \"alternatives\": []").writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Question restored = Question.CREATOR.createFromParcel(parcel);
        assertEquals(4, restored.getId());
        Calendar end = Calendar.getInstance();
        end.setTime(restored.getEndDate());
        assertEquals(2030, end.get(Calendar.YEAR));
        assertEquals(3, end.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, end.get(Calendar.SECOND));
        assertEquals(250, end.get(Calendar.MILLISECOND));
        // Rewinds and writes over the same parcel, then rewinds again so the typed array is read
        // from the start; the second element's id must survive.
        parcel.setDataPosition(0);
        parcel.writeTypedArray(new QuestionAlternative[] {alternative("{\"id\": 5}"), alternative("{\"id\": 6}")}, 0);
        parcel.setDataPosition(0);
        assertEquals(6, parcel.createTypedArray(QuestionAlternative.CREATOR)[1].getId());
        // Expiry compares with the current clock: a date far ahead is not expired and one long
        // past is.
        assertFalse(question(1, 1, ", \"end_date\": \"2030-01-02T03:04:05\"").hasTimerExpired());
        assertTrue(question(1, 1, ", \"end_date\": \"2001-01-02T03:04:05\"").hasTimerExpired());
        // An end date that can't be parsed does not throw; it falls back to about the current
        // time, checked here to within one second.
        long bad = question(1, 1, ", \"end_date\": \"soon\"").getEndDate().getTime();
        assertTrue(Math.abs(bad - System.currentTimeMillis()) < 1000);
    }

    @Test
    public void quizKeepsPublishedQuestionsInIdOrderAndLinksAnAnswerToItsQuestion() {
        // Question 2 has status 2 and is dropped, taking its final flag with it. That leaves
        // questions 1 and 3 sorted by id, although 3 comes first in the JSON, so the last question
        // is 3.
        Quiz quiz = GSON.fromJson("{\"id\": 7, \"channel\": \"c\", \"questions\": [{\"id\": 3, \"status\": 1},"
                + " {\"id\": 2, \"status\": 2, \"final_question\": true}, {\"id\": 1, \"status\": 1}]}", Quiz.class);
        assertEquals(7, quiz.getId());
        assertEquals(2, quiz.getQuestions().size());
        assertEquals(1, quiz.getQuestions().get(0).getId());
        assertEquals(3, quiz.getLastQuestion().getId());
        assertFalse("a draft is never final", quiz.hasFinalQuestion());

        // The answer targets question_id 3, which sits at index 1 after sorting, so the question
        // at index 0 stays without an answer.
        quiz.linkAnswer(GSON.fromJson("{\"question_id\": 3, \"message\": \"Riktig\"}", Answer.class));
        assertFalse(quiz.getQuestions().get(0).hasAnswer());
        assertEquals("Riktig", quiz.getQuestions().get(1).getAnswer());
    }

    @Test
    public void adapterPicksThePageByAlternativeTypeAndReplacesItsWaitPage() {
        // Indexed by type minus one: types 1 and 2 open the list page, 3 the yes/no page, and 4
        // and 5 the seek arc page.
        Class<?>[] pages = {QuizListFragment.class, QuizListFragment.class, YesNoFragment.class,
                SeekArcFragment.class, SeekArcFragment.class};
        for (int type = 1; type <= 5; type++) {
            Question q = question(type, 1, ", \"alternatives\": [{\"id\": 1, \"alternative_type\": " + type + "}]");
            assertTrue("type " + type, pages[type - 1].isInstance(QuizAdapter.getFragmentForQuestion(q)));
        }
        // With no alternatives there is no type to choose by, and the adapter throws instead of
        // returning a page.
        try {
            QuizAdapter.getFragmentForQuestion(question(9, 1, ""));
            fail("a question without alternatives has no page");
        } catch (UnsupportedOperationException expected) {
        }

        QuizAdapter adapter = new QuizAdapter(null);
        Question plain = question(1, 1, ", \"alternatives\": [{\"id\": 1, \"alternative_type\": 3}]");
        // A question with its own wait_screen gets a WaitPage. The plain question has none, so it
        // gets the DefaultWaitPage in its info state, passed as the "state" argument.
        assertTrue(QuizAdapter.getWaitScreen(question(2, 1, ", \"wait_screen\": {\"title\": \"Pause\"}")) instanceof WaitPage);
        adapter.addFragment(QuizAdapter.getFragmentForQuestion(plain));
        adapter.addFragment(QuizAdapter.getWaitScreen(plain));
        assertFalse(adapter.firstPageIsWaitScreen());
        assertTrue(adapter.getItem(1) instanceof DefaultWaitPage);
        assertEquals(DefaultWaitPage.INFO_STATE, adapter.getItem(1).getArguments().getInt("state"));
        // Dropping the wait page leaves the yes/no page as the only page.
        adapter.removeWaitPage();
        assertEquals(1, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof YesNoFragment);
    }
}
