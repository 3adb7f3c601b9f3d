/*
 * Tests HelperFactory's static database calls without any screen. Guide JSON is parsed with
 * TVGuideResponseDeserializer as the app parses it, stored with updateOrCreatePrograms and read
 * back through the program DAO. Programs are built with QuizTimerTest.program, whose third
 * argument places the start before or after now; as these tests use it, a negative value means the
 * program has already started.
 */
package com.landerio.tineol.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.GsonBuilder;
import com.landerio.tineol.db.HelperFactory;
import com.landerio.tineol.program.model.Program;
import com.landerio.tineol.program.model.TVGuideResponse;
import com.landerio.tineol.quiz.deserialzier.TVGuideResponseDeserializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The database rules the countdown's choice rests on. */
@RunWith(RobolectricTestRunner.class)
public class HelperFactoryTest {

    /** The guide's programs as the app parses them. */
    private static List<Program> guide(String... programs) {
        // Wraps the programs in the guide's objects array and parses it with the deserializer
        // registered, so each Program is built as one from the server would be.
        String json = "{\"objects\": [" + String.join(",", programs) + "]}";
        return new GsonBuilder().registerTypeAdapter(TVGuideResponse.class, new TVGuideResponseDeserializer())
                .create().fromJson(json, TVGuideResponse.class).getObjects();
    }

    private static void store(String... programs) throws Exception {
        HelperFactory.updateOrCreatePrograms(guide(programs));
    }

    /**
     * A second store with the same JSON id updates the one row's title and active flag and keeps
     * the userWasActive flag, which was set only in the database. It also gives the passed-in
     * Program the stored row's id.
     */
    @Test
    public void programsAreUpsertedByExternalIdKeepingWhatTheUserDid() throws Exception {
        store(QuizTimerTest.program(7, "Sprint", 60, "/api/v1/quiz/7/", false));
        Program stored = HelperFactory.getProgramDao().queryForAll().get(0);
        stored.setUserWasActive(true);
        HelperFactory.updateProgram(stored);

        // Uses the same id 7 with a new title, a start in the past and active true.
        List<Program> again = guide(QuizTimerTest.program(7, "Sprint finale", -10, "/api/v1/quiz/7/", true));
        HelperFactory.updateOrCreatePrograms(again);

        List<Program> rows = HelperFactory.getProgramDao().queryForAll();
        assertEquals(1, rows.size());
        assertEquals("Sprint finale", rows.get(0).getTitle());
        assertTrue(rows.get(0).isActive());
        assertTrue(rows.get(0).isUserWasActive());
        // The guide's program is now the stored row, so a later update of it reaches that row.
        assertEquals(rows.get(0).getId(), again.get(0).getId());
        again.get(0).setTitle("Endret");
        HelperFactory.updateProgram(again.get(0));
        assertEquals("Endret", HelperFactory.getProgramDao().queryForAll().get(0).getTitle());
    }

    /**
     * Among stored programs the user took part in that have a quiz and have started, the latest
     * start wins. Siste at -60 beats Eldre at -180; Ikke med is later but not flagged, Uten quiz
     * has no quiz and Kommer has not started.
     */
    @Test
    public void previousOpenedQuizIsTheLatestStartedOneTheUserTookPartIn() throws Exception {
        // With no rows stored the lookup gives null.
        assertNull(HelperFactory.lookForPreviousOpenedQuiz());
        store(QuizTimerTest.program(1, "Eldre", -3 * 60, "/api/v1/quiz/1/", false),
                QuizTimerTest.program(2, "Siste", -60, "/api/v1/quiz/2/", false),
                QuizTimerTest.program(3, "Ikke med", -30, "/api/v1/quiz/3/", false),
                QuizTimerTest.program(4, "Uten quiz", -20, null, false),
                QuizTimerTest.program(5, "Kommer", 60, "/api/v1/quiz/5/", false));
        for (Program program : HelperFactory.getProgramDao().queryForAll()) {
            if (!program.getTitle().equals("Ikke med")) {
                program.setUserWasActive(true);
                HelperFactory.updateProgram(program);
            }
        }
        assertEquals("Siste", HelperFactory.lookForPreviousOpenedQuiz().getTitle());
    }

    /**
     * The earliest program not yet started that has a quiz wins: Neste at 60 comes before Senere
     * at 180. Fortid has started, and Uten quiz, though sooner, has no quiz. Storing 3 and 4 again
     * in the past updates those rows, leaving nothing upcoming and a null result.
     */
    @Test
    public void closestProgramIsTheNextUpcomingOneWithAQuiz() throws Exception {
        store(QuizTimerTest.program(1, "Fortid", -10, "/api/v1/quiz/1/", false),
                QuizTimerTest.program(2, "Uten quiz", 10, null, false),
                QuizTimerTest.program(3, "Senere", 3 * 60, "/api/v1/quiz/3/", false),
                QuizTimerTest.program(4, "Neste", 60, "/api/v1/quiz/4/", false));
        assertEquals("Neste", HelperFactory.findClosestProgramByDate().getTitle());

        store(QuizTimerTest.program(3, "Senere", -5, "/api/v1/quiz/3/", false),
                QuizTimerTest.program(4, "Neste", -5, "/api/v1/quiz/4/", false));
        assertNull(HelperFactory.findClosestProgramByDate());
    }
}
