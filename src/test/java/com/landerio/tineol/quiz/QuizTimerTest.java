/*
 * Drives the app from the intro page into the countdown. startCountdown serves guide programs,
 * starts the activity, checks that the intro's square progress animates, presses start and returns
 * the countdown page found by its tag. Each test then waits for the countdown, or for the page the
 * app shows instead: the active program comes before any other, otherwise the nearest upcoming
 * program with a quiz. The days page appears when that program is far off, and the campaign
 * completed page when none is left. Start times are relative to the real clock, so shown numbers
 * are checked within ranges.
 */
package com.landerio.tineol.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.landerio.tineol.Host;
import com.landerio.tineol.R;
import com.landerio.tineol.activity.RouterActivity;
import com.landerio.tineol.invite.InvitePage;
import com.landerio.tineol.quiz.widget.SquareProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** From the intro's start button to the countdown, the days page or campaign completed. */
@RunWith(RobolectricTestRunner.class)
public class QuizTimerTest {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    private ActivityController<RouterActivity> controller;
    private RouterActivity activity;

    /** A guide program starting minutesFromNow from now; quiz null for a program without quiz. */
    static String program(long id, String title, long minutesFromNow, String quiz, boolean active) {
        // Formats local time with no zone; negative minutes place the program in the past.
        String start = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .format(new Date(System.currentTimeMillis() + minutesFromNow * MINUTE));
        return "{\"id\": " + id + ", \"title\": \"" + title + "\", \"subtitle\": \"\", \"start_date\": \"" + start
                + "\", \"station\": {\"name\": \"NRK1\"}, \"sport_type\": 1, \"active\": " + active
                + (quiz == null ? "" : ", \"quiz\": \"" + quiz + "\"") + "}";
    }

    /** Starts the app with these guide programs and presses "start" on the intro (the default page). */
    private Fragment startCountdown(String... programs) throws Exception {
        Host.server("{\"versions\": {\"android\": \"14\"}, \"programs\": [" + String.join(",", programs) + "]}");
        controller = Host.start();
        activity = controller.get();
        // Idles the looper and polls, up to five seconds, until the intro is added under its tag.
        assertTrue(Host.idleUntil(() -> Host.fragment(activity, IntroQuizPage.TAG) != null, 5000));
        Fragment intro = Host.fragment(activity, IntroQuizPage.TAG);
        assertTrue(intro instanceof IntroQuizPage);
        SquareProgressView bar = (SquareProgressView) intro.getView().findViewById(R.id.bar);
        // Half a second of idle time lets the progress animation advance before it is read.
        Host.idleFor(500);
        assertTrue("the intro's square progress runs", bar.getProgress() > 0);

        intro.getView().findViewById(R.id.startQuiz).performClick();
        // Waits for the intro to go: the countdown page may already have handed on to another page.
        assertTrue(Host.idleUntil(() -> Host.fragment(activity, IntroQuizPage.TAG) == null, 5000));
        // Reading the progress once the intro is gone, and again half a second later with zero
        // tolerance, shows that the animation stopped with its page.
        float progress = bar.getProgress();
        Host.idleFor(500);
        assertEquals("the intro's square progress ends with the intro", progress, bar.getProgress(), 0f);
        // Returns null when the app went straight to the days or campaign completed page; those
        // tests look up their own page.
        return Host.fragment(activity, QuizTimerFragment.TAG);
    }



    private static long secondsShown(Fragment timerPage) {
        // Adds the three fields up as seconds, so 00, 01 and 55 give 115, and the drop over time
        // can be compared as one number.
        return Long.parseLong(Host.text(timerPage, R.id.hours)) * 3600 + Long.parseLong(Host.text(timerPage, R.id.minutes)) * 60
                + Long.parseLong(Host.text(timerPage, R.id.seconds));
    }

    private boolean countingDown(Fragment timerPage) {
        // The countdown counts as running only once the timer view is visible.
        return timerPage.getView().findViewById(R.id.timer).getVisibility() == View.VISIBLE;
    }

    @Test
    public void activeProgramIsCountedDownFirstAndItsEndOpensTheQuiz() throws Exception {
        Fragment timerPage = startCountdown(
                program(1, "Sprint", 1, "/api/v1/quiz/1/", false),
                program(2, "Stafett", 2, "/api/v1/quiz/2/", true));
        // Sprint starts sooner, but Stafett is active, so Stafett is counted down.
        assertTrue(Host.idleUntil(() -> countingDown(timerPage), 10000));

        assertEquals("Stafett", Host.text(timerPage, R.id.showName));
        long shown = secondsShown(timerPage);
        // Stafett starts 120 s after the server data is built, and startup uses part of that, so
        // up to 20 s of slack is allowed below 120.
        assertTrue("shown " + shown, shown > 100 && shown <= 120);
        Host.idleFor(5000);
        long later = secondsShown(timerPage);
        // Five idle seconds should take off about five, with one second either side for tick
        // boundaries.
        assertTrue("shown " + shown + " then " + later, shown - later >= 4 && shown - later <= 6);

        // Two more minutes pass the program's start, and the countdown hands on to the quiz page.
        Host.idleFor(2 * MINUTE);
        assertTrue(Host.fragment(activity, QuizPage.TAG) instanceof QuizPage);
    }

    @Test
    public void closingTheAppDuringTheCountdownLeavesNothingScheduled() throws Exception {
        Fragment timerPage = startCountdown(program(1, "Sprint", 1, "/api/v1/quiz/1/", true));
        assertTrue(Host.idleUntil(() -> countingDown(timerPage), 10000));
        activity.finish();
        // Runs the rest of the lifecycle so the pages' teardown code executes.
        controller.pause().stop().destroy();

        Host.idleFor(2 * MINUTE);
        // The two idle minutes would reach the program's start, so anything the countdown left
        // behind would still be queued. A next scheduled time of zero means nothing is pending on
        // the main looper.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void withoutActiveProgramTheClosestUpcomingQuizIsCountedDownAndInviteOpensInvite() throws Exception {
        Fragment timerPage = startCountdown(
                program(1, "Fortid", -60, "/api/v1/quiz/1/", false),
                program(2, "Uten quiz", 30, null, false),
                program(3, "Senere", 5 * 60, "/api/v1/quiz/3/", false),
                program(4, "Neste", 2 * 60, "/api/v1/quiz/4/", false));
        assertTrue(Host.idleUntil(() -> countingDown(timerPage), 10000));

        // The past program and the one without a quiz are skipped. Of the two left, the nearer one
        // at two hours wins over the one at five hours.
        assertEquals("Neste", Host.text(timerPage, R.id.showName));
        // 120 minutes ahead, less startup time, leaves 1 h 59 min, shown zero-padded.
        assertEquals("01", Host.text(timerPage, R.id.hours));

        timerPage.getView().findViewById(R.id.inviteFriends).performClick();
        assertTrue(Host.idleUntil(() -> Host.fragment(activity, InvitePage.TAG) != null, 5000));
    }

    @Test
    public void moreThanThreeDaysAwayShowsTheDaysLeft() throws Exception {
        // Five days and one hour ahead is more than three days, so the days page replaces the
        // countdown and shows 5.
        startCountdown(program(1, "Finale", 5 * 24 * 60 + 60, "/api/v1/quiz/1/", false));
        assertTrue(Host.idleUntil(() -> Host.fragment(activity, OlympicTimerPage.TAG) != null, 10000));

        Fragment daysPage = Host.fragment(activity, OlympicTimerPage.TAG);
        assertEquals("5", Host.text(daysPage, R.id.days));
        daysPage.getView().findViewById(R.id.inviteFriends).performClick();
        assertTrue(Host.idleUntil(() -> Host.fragment(activity, InvitePage.TAG) != null, 5000));
    }

    @Test
    public void noUpcomingProgramWithQuizShowsCampaignCompleted() throws Exception {
        // The only quiz is in the past and the upcoming program has none, so there is nothing to
        // count down.
        startCountdown(
                program(1, "Fortid", -2 * 60, "/api/v1/quiz/1/", false),
                program(2, "Uten quiz", 60, null, false));
        assertTrue(Host.idleUntil(() -> Host.fragment(activity, CampaignCompletedPage.TAG) != null, 10000));
    }
}
