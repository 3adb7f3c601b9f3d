/*
 * Starts the app and drives the sliding menu through the action bar's home button. It checks the
 * five entries and the total count, the quiz intro page shown at start, the switch to the program
 * page, and that home toggles the menu open and shut. tapHome finds the clickable ancestor of the
 * home icon and asserts it is enabled before clicking.
 */
package com.landerio.tineol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landerio.tineol.Host;
import com.landerio.tineol.R;
import com.landerio.tineol.program.ProgramPageContainer;
import com.landerio.tineol.quiz.IntroQuizPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void menuListsTheFiveEntriesOpensQuizAndSwitchesPages() throws Exception {
        Host.server("{\"versions\": {\"android\": \"14\"}}");
        RouterActivity activity = Host.start().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        Host.idleFor(1000);

        ListView menu = (ListView) activity.findViewById(R.id.menuList);
        List<String> entries = new ArrayList<String>();
        // Positions 1 to 5, since position 0 is the header.
        for (int i = 1; i <= 5; i++) {
            entries.add(((TextView) menu.getAdapter().getView(i, null, menu)).getText().toString());
        }
        assertEquals(Arrays.asList(activity.getString(R.string.quiz),
                activity.getString(R.string.program), activity.getString(R.string.prizes),
                activity.getString(R.string.invite_friends), activity.getString(R.string.rules)),
                entries);
        assertEquals(7, menu.getCount()); // header and footer around the entries
        assertTrue(fm.findFragmentByTag(IntroQuizPage.TAG) instanceof IntroQuizPage);
        // Hidden until the home button is tapped.
        assertFalse(menu.isShown());

        // The home button opens the menu, and picking an entry replaces the page and closes it.
        tapHome(activity);
        assertTrue(menu.isShown());
        // Header at 0, quiz at 1, then program at 2.
        int program = 2;
        menu.performItemClick(menu.getChildAt(program), program, menu.getItemIdAtPosition(program));
        Host.idleFor(1000);
        assertTrue(fm.findFragmentByTag(ProgramPageContainer.TAG) instanceof ProgramPageContainer);
        // The program page replaced the intro page rather than being added beside it.
        assertNull(fm.findFragmentByTag(IntroQuizPage.TAG));
        assertFalse(menu.isShown());

        tapHome(activity);
        assertTrue(menu.isShown());
        // A second tap closes the open menu.
        tapHome(activity);
        assertFalse(menu.isShown());
    }

    private static void tapHome(RouterActivity activity) {
        View home = activity.findViewById(android.R.id.home);
        while (!home.isClickable()) {
            home = (View) home.getParent();
        }
        // The home button must be enabled, since a user could not tap it otherwise.
        assertTrue(home.isEnabled());
        home.performClick();
    }
}
