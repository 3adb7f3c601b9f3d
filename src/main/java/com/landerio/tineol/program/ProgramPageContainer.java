/*
 * Hosts the program screen, made of a ProgramPageHeader on top and a child container that first
 * holds a ProgramListPage and can swap it for a DayPickerPage. Tapping the header toggles the
 * picker in and out through the child fragment back stack, and every back stack change makes the
 * header call syncState. The header's own view state is saved to the fragment Bundle under
 * HEADER_STATE_KEY and restored from it. The list is added only on first creation, because after
 * recreation the child manager restores its own fragments.
 */
package com.landerio.tineol.program;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;

import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.SystemService;
import com.googlecode.androidannotations.annotations.ViewById;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.landerio.tineol.R;
import com.landerio.tineol.fragment.CommonFragment;
import com.landerio.tineol.widget.ProgramPageHeader;

@EFragment(resName = "program_page")
public class ProgramPageContainer extends CommonFragment {

    public static final String TAG = ProgramPageContainer.class.getSimpleName();

    @SystemService
    protected WindowManager windowManager;

    @ViewById
    protected ProgramPageHeader programPageHeader;

    @ViewById
    protected View pageContent;

    private static final String HEADER_STATE_KEY = "header";

    private BackStackChangeListener backStackListener = new BackStackChangeListener();

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        changeTouchMode(SlidingMenu.TOUCHMODE_MARGIN);

        // After recreation the header gets back the Parcelable stored by onSaveInstanceState.
        if (savedState != null) {
            Parcelable headerState = savedState.getParcelable(HEADER_STATE_KEY);
            programPageHeader.onRestoreInstanceState(headerState);
        }

        programPageHeader.setOnHeaderClick(new ChangeDayClickListener());

        FragmentManager fm = getChildFragmentManager();

        // Only on first creation, because after recreation the child manager restores the list or
        // the picker itself, and adding here would put a second ProgramListPage on top.
        if (savedState == null) {
            ProgramListPage programList = ProgramListPage_.builder().build();
            fm.beginTransaction().add(R.id.programContainer, programList).commit();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Added on every resume, as onPause removes it.
        getChildFragmentManager().addOnBackStackChangedListener(backStackListener);
    }

    @Override
    public void onPause() {
        // Removed before super.onPause so no header sync runs while paused, and onResume adds it
        // again.
        getChildFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onPause();
    }

    private class ChangeDayClickListener implements
            ProgramPageHeader.OnHeaderClick {

        public void onClick() {
            FragmentManager fm = getChildFragmentManager();

            // The picker is found by the tag given when it replaced the list, so its presence
            // means that transaction is on the back stack.
            boolean isDayPickerVisible = fm.findFragmentByTag(DayPickerPage.TAG) != null;

            if (isDayPickerVisible) {
                // Popping reverses the replace, which brings the ProgramListPage back with the pop
                // animations.
                fm.popBackStack();
            } else {
                FragmentTransaction transaction = fm.beginTransaction();
                // Enter, exit, pop-enter and pop-exit animations, in that order.
                transaction.setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out);
                Fragment fragment = DayPickerPage_.builder().build();
                transaction.replace(R.id.programContainer, fragment, DayPickerPage.TAG);
                // Being on the back stack lets the header toggle, the system back button and
                // DayPickerPage all undo the swap.
                transaction.addToBackStack(null).commit();
            }

            // Runs before the fragment change takes effect, because commit and popBackStack only
            // queue their work.
            programPageHeader.updatePager();
        }
    }

    private class BackStackChangeListener implements
            FragmentManager.OnBackStackChangedListener {

        public void onBackStackChanged() {
            // Keeps the header in step with the page now shown, including pops done by back
            // presses or by DayPickerPage.
            programPageHeader.syncState();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the same key that onActivityCreated reads back.
        Parcelable headerState = programPageHeader.onSaveInstanceState();
        outState.putParcelable(HEADER_STATE_KEY, headerState);
        super.onSaveInstanceState(outState);
    }
}
