/*
 * Count-down screen showing the whole number of days until the program stored in programWithQuiz
 * starts. The day count is drawn with a vertical grey-to-white gradient applied to the text paint.
 * An invite button asks the menu fragment, if one is registered, to perform the click at menu
 * index 4.
 */
package com.landerio.tineol.quiz;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.View;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.ViewById;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.landerio.tineol.R;
import com.landerio.tineol.fragment.CommonFragment;
import com.landerio.tineol.menu.MenuFragment;
import com.landerio.tineol.program.model.Program;

import java.util.Date;

import org.joda.time.DateTime;

@EFragment(resName = "olympic_timer_page")
@SuppressWarnings("unused")
public class OlympicTimerPage extends CommonFragment {

    public static final String TAG = OlympicTimerPage.class.getSimpleName();

    @ViewById
    protected TextView days;
    @ViewById
    protected View inviteFriends;
    /**
     * Must be supplied through the fragment builder; init reads its start date with no null check.
     */
    @FragmentArg
    protected Program programWithQuiz;

    @AfterViews
    final void init() {
        changeTouchMode(SlidingMenu.TOUCHMODE_MARGIN);

        final int grey = getResources().getColor(R.color.timer_text);
        final int white = Color.WHITE;
        // Colors pair up with positions: solid grey from the top down to 50% of the height, a
        // blend from grey to white between 50% and 65%, and solid white below 65%.
        int[] colors = new int[] {
                grey,
                grey,
                white,
                white
        };
        float[] positions = new float[] {
                0.0f,
                0.5f,
                0.65f,
                1f,
        };

        // Both x coordinates are 0, so the gradient changes only along y. It runs from 0 to the
        // text size, and CLAMP keeps the end colors beyond that range.
        final float width = 0.0f;
        final float height = days.getPaint().getTextSize();

        final Shader gradient = new LinearGradient(width, 0, width, height, colors, positions, Shader.TileMode.CLAMP);
        // The value is truncated, not rounded. For example, 47 hours left gives 47 / 24 = 1 day. A
        // start that has already passed gives a negative count, truncated toward zero, so anything
        // under 24 hours in the past shows 0.
        final long daysUntilStart = getDays(getTimeBeforeProgramStarts());

        days.getPaint().setShader(gradient);
        days.setText(String.valueOf(daysUntilStart));
    }

    @SuppressWarnings("ConstantConditions")
    public long getTimeBeforeProgramStarts() {
        final Date startTime = programWithQuiz.getStartDate();
        final Date now = new DateTime().toDate();
        return startTime.getTime() - now.getTime();
    }

    private long getDays(long time) {
        return getHours(time) / 24;
    }

    private long getHours(long time) {
        // Divides by 3,600,000, the number of milliseconds in an hour, using integer division, so
        // any partial hour is dropped.
        return time / 3600000L;
    }

    public Program getProgram() {
        return programWithQuiz;
    }

    @Click
    final void inviteFriends() {
        // Looks the menu up by its tag in this fragment's manager. If it is not found the click
        // does nothing.
        final MenuFragment menuFragment = (MenuFragment) getFragmentManager().findFragmentByTag(MenuFragment.TAG);

        if (menuFragment != null) {
            menuFragment.performMenuClick(4);
        }
    }


}
