/*
 * Tests the Program menu entry. openProgramPage seeds the guide with programs dated relative to
 * the current day, starts the app and taps the menu's Program row; the tests then read the guide
 * rows and the day picker through their views. rows() builds every row from the list's adapter and
 * names each row's quiz icon by the drawable resource it came from. lastGuideDay() reads from the
 * server's call log which day the app asked the guide for. openProgramPage must run first, since
 * it sets server, controller and activity.
 */
package com.landerio.tineol.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landerio.tineol.Host;
import com.landerio.tineol.R;
import com.landerio.tineol.activity.RouterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.StandInServer;

/**
 * The Program menu entry: the guide of the header's day and the day picker, from the
 * app's start against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramPageTest {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so the array must begin with Sunday, which Calendar
     * numbers 1; these are the upper-case labels the picker is expected to show.
     */
    private static final String[] WEEKDAYS =
            {"SØNDAG", "MANDAG", "TIRSDAG", "ONSDAG", "TORSDAG", "FREDAG", "LØRDAG"};

    private StandInServer server;
    /**
     * Kept so the lifecycle test can pause and resume the activity.
     */
    private ActivityController<RouterActivity> controller;
    private RouterActivity activity;

    /** A program of the guide's JSON, starting at time, the given days and months from today. */
    private static String program(int id, String title, int days, int months, String time,
                                  String station, String quiz, boolean active) {
        // Dates come from the clock and default time zone at run time, with days added before
        // months. So days 0 and months 1 give the same day next month, and from 31 January
        // Calendar clamps that to the last day of February.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.add(Calendar.MONTH, months);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + "T" + time;
        // A null quiz leaves the key out altogether instead of writing a null value.
        return "{\"id\": " + id + ", \"title\": \"" + title + "\", \"subtitle\": \"Sub " + title
                + "\", \"start_date\": \"" + date + "\", \"station\": {\"name\": \"" + station
                + "\"}, " + (quiz == null ? "" : "\"quiz\": \"" + quiz + "\", ")
                + "\"active\": " + active + ", \"sport_type\": 1}";
    }

    /** Starts the app on a guide of today, tomorrow and the same day next month, and opens Program. */
    private void openProgramPage() throws Exception {
        // Today's three programs are listed out of time order, so the page must sort them. One
        // program is tomorrow, and the one a month on has today's day number in another month, so
        // it must not show in today's list.
        server = Host.server("{\"versions\": {\"android\": \"14\"}, \"programs\": ["
                + program(1, "Langrenn", 0, 0, "20:00:00", "NRK1", "/api/v1/quiz/1/", false) + ", "
                + program(2, "Alpint", 0, 0, "00:30:00", "NRK2", "/api/v1/quiz/2/", true) + ", "
                + program(3, "Nyheter", 0, 0, "12:15:00", "TV2", null, false) + ", "
                + program(4, "Skiskyting", 1, 0, "18:45:00", "NRK1", "/api/v1/quiz/4/", false) + ", "
                + program(5, "Hopp", 0, 1, "17:00:00", "NRK1", null, false) + "]}");
        controller = Host.start();
        activity = controller.get();
        ListView menu = (ListView) activity.findViewById(R.id.menuList);
        assertTrue(Host.idleUntil(() -> menu.getAdapter() != null, 5000));
        // Row 2, after the header at 0 and Quiz at 1, is Program; the position is passed as the id
        // too.
        menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
        assertTrue("guide listed", Host.idleUntil(() -> rows().size() > 0, 15000));
    }

    /** The shown guide rows as "title|subtitle|station", with the quiz icon's resource. */
    private List<String> rows() {
        // Rows are made from the adapter with getView rather than read from the list's children,
        // so rows not laid out on screen count too.
        List<String> rows = new ArrayList<String>();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Before the page exists there is no list and the result is empty, so pollers can call
        // this early.
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            ImageView quiz = (ImageView) row.findViewById(R.id.quiz);
            // getCreatedFromResId is the drawable resource the image was loaded from; any icon
            // other than the two quiz icons shows as "?", and no drawable as "none".
            int icon = quiz.getDrawable() == null ? 0
                    : shadowOf(quiz.getDrawable()).getCreatedFromResId();
            rows.add(text(row, R.id.title) + "|" + text(row, R.id.subtitle) + "|"
                    + text(row, R.id.station) + "|" + (icon == R.drawable.red_quiz_icon ? "red"
                    : icon == R.drawable.black_quiz_icon ? "black" : icon == 0 ? "none" : "?"));
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Gives the day and 1-based month with no zero padding, as lastGuideDay() builds them; one day
     * on from 31 December gives "1/1".
     */
    private static String dayAndMonth(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1);
    }

    /**
     * Takes the day and month of the last guide request that asked for a day, or null if none did;
     * it matches dayAndMonth only while the app sends unpadded numbers.
     */
    private String lastGuideDay() {
        String last = null;
        for (StandInServer.Call call : server.calls("GET", "/api/v1/tvguide/")) {
            if (call.query.containsKey("start_date__day")) {
                last = call.query.get("start_date__day") + "/" + call.query.get("start_date__month");
            }
        }
        return last;
    }

    /**
     * Only today's three programs show, sorted by start with HH:mm before the title. The active
     * one with a quiz has the red icon, the inactive one with a quiz the black icon, and the one
     * without a quiz none.
     */
    @Test
    public void programEntryListsTodaysProgramsOnly() throws Exception {
        openProgramPage();

        assertEquals(dayAndMonth(0), lastGuideDay());
        List<String> expected = new ArrayList<String>();
        expected.add("00:30 Alpint|Sub Alpint|NRK2|red");
        expected.add("12:15 Nyheter|Sub Nyheter|TV2|none");
        expected.add("20:00 Langrenn|Sub Langrenn|NRK1|black");
        assertEquals(expected, rows());
        TextView day = (TextView) activity.findViewById(R.id.selectedDay);
        assertEquals("I DAG", day.getText().toString());
        assertEquals(View.VISIBLE, day.getVisibility());
        assertTrue("header below the action bar",
                Host.belowActionBar(activity, activity.findViewById(R.id.programPageHeader)));
    }

    /**
     * The picker lists today and the six days after it, and its arrows step the checked day.
     * Picking a day closes the picker, sets the header and reloads the guide for that day.
     */
    @Test
    public void pickingAnotherDayReloadsTheGuideForIt() throws Exception {
        openProgramPage();
        TextView selectedDay = (TextView) activity.findViewById(R.id.selectedDay);

        activity.findViewById(R.id.daySwitchControl).performClick();
        // The picker counts as shown once its list has laid out rows, which the getChildAt(1) tap
        // below also needs.
        assertTrue("picker shown", Host.idleUntil(() -> activity.findViewById(R.id.datePager) != null
                && ((ListView) activity.findViewById(R.id.datePager)).getChildCount() > 0, 5000));
        // While the picker is open the header's day label is hidden, not removed.
        assertEquals(View.INVISIBLE, selectedDay.getVisibility());
        ListView days = (ListView) activity.findViewById(R.id.datePager);
        View previous = activity.findViewById(R.id.previousDay);
        View next = activity.findViewById(R.id.nextDay);

        // I DAG, then the next six weekdays; today is checked and the arrows hide at either end.
        assertEquals(7, days.getAdapter().getCount());
        // Steps one day per item from today, so the expected weekday wraps from Saturday back to
        // Sunday through the array index.
        Calendar c = Calendar.getInstance();
        assertEquals("I DAG", days.getAdapter().getItem(0).toString());
        for (int i = 1; i < 7; i++) {
            c.add(Calendar.DAY_OF_MONTH, 1);
            assertEquals(WEEKDAYS[c.get(Calendar.DAY_OF_WEEK) - 1],
                    days.getAdapter().getItem(i).toString());
        }
        assertEquals(0, days.getCheckedItemPosition());
        assertEquals(View.INVISIBLE, previous.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
        // Each next tap checks the following day, so six taps go from 0 to 6, where the next arrow
        // hides and the previous one shows.
        for (int i = 0; i < 6; i++) {
            next.performClick();
            Host.idleFor(100);
        }
        assertEquals(6, days.getCheckedItemPosition());
        assertEquals(View.VISIBLE, previous.getVisibility());
        assertEquals(View.INVISIBLE, next.getVisibility());

        // Picking tomorrow closes the picker, names the day in the header and lists its guide.
        String tomorrow = days.getAdapter().getItem(1).toString();
        // tomorrow is read before this tap, since picking a day closes the picker.
        days.performItemClick(days.getChildAt(1), 1, 1);
        List<String> expected = new ArrayList<String>();
        expected.add("18:45 Skiskyting|Sub Skiskyting|NRK1|black");
        // expected is built first so the poll compares against a fixed list; only the program
        // dated one day ahead belongs to tomorrow.
        assertTrue("tomorrow's guide", Host.idleUntil(() -> expected.equals(rows()), 15000));
        assertEquals(dayAndMonth(1), lastGuideDay());
        // The picker is taken out of the view tree, not hidden.
        assertNull(activity.findViewById(R.id.datePager));
        assertEquals(tomorrow, selectedDay.getText().toString());
        assertEquals(View.VISIBLE, selectedDay.getVisibility());

        // Opened again, the picker starts on the header's day.
        activity.findViewById(R.id.daySwitchControl).performClick();
        assertTrue(Host.idleUntil(() -> activity.findViewById(R.id.datePager) != null, 5000));
        // Position 1 is tomorrow, the day the header now shows.
        assertEquals(1, ((ListView) activity.findViewById(R.id.datePager)).getCheckedItemPosition());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.previousDay).getVisibility());
    }

    /** ProgramPageContainer's back stack listener is removed on pause and must come back. */
    @Test
    public void headerFollowsThePickerAfterTheAppComesBack() throws Exception {
        openProgramPage();
        // Runs the activity and its fragments through onPause and onResume, the cycle after which
        // the header must still follow the picker.
        controller.pause().resume();
        TextView selectedDay = (TextView) activity.findViewById(R.id.selectedDay);

        activity.findViewById(R.id.daySwitchControl).performClick();
        assertTrue(Host.idleUntil(() -> activity.findViewById(R.id.datePager) != null, 5000));
        assertEquals(View.INVISIBLE, selectedDay.getVisibility());
        // A second tap on the same control closes the picker and shows the header's day again.
        activity.findViewById(R.id.daySwitchControl).performClick();
        assertTrue(Host.idleUntil(() -> activity.findViewById(R.id.datePager) == null, 5000));
        assertEquals(View.VISIBLE, selectedDay.getVisibility());
    }
}
