/*
 * Fragment that lists the days held by the activity's ProgramPageHeader and lets the user pick
 * one, either by tapping a row or by stepping with the next and previous arrows. The header is the
 * shared state: it supplies both the day list and the current filter day. A row tap writes the
 * chosen day back to the header and then pops this fragment off the back stack. mPosition tracks
 * the checked row, survives recreation through the saved Bundle, and decides which arrows are
 * visible.
 */
package com.landerio.tineol.program;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.ViewById;
import com.landerio.tineol.R;
import com.landerio.tineol.fragment.CommonFragment;
import com.landerio.tineol.program.model.Day;
import com.landerio.tineol.widget.ProgramPageHeader;

import java.util.List;

@EFragment(resName = "day_picker")
public class DayPickerPage extends CommonFragment {

    /**
     * Bundle key for mPosition across recreation, with DEFAULT_POSITION_VALUE as the fallback when
     * the key is missing.
     */
    private static final String DEFAULT_POSITION_LABEL = "DEFAULT_POSITION_LABEL";
    private static final int DEFAULT_POSITION_VALUE = 0;

    public static final String TAG = DayPickerPage.class.getSimpleName();

    @ViewById
    protected ListView datePager;

    @ViewById
    protected ImageView nextDay;

    @ViewById
    protected ImageView previousDay;

    /**
     * Index of the checked row in datePager, and the arrow handlers move it only when it is not
     * already on the first or last row.
     */
    private int mPosition;

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        List<Day> data = getDays();

        // Row of the header's current filter day, which is -1 if the list does not contain it,
        // because List.indexOf is used.
        int currentIndex = data.indexOf(getFilter());
        ArrayAdapter<Day> adapter = new ArrayAdapter<Day>(getActivity(),
                R.layout.day_row_item,
                R.id.dayTitle,
                data);
        datePager.setAdapter(adapter);

        // On first creation the checked row follows the header's filter day, while after
        // recreation the saved index wins, so an arrow move that was never confirmed is kept.
        if (savedState == null) {
            mPosition = currentIndex;
        } else {
            mPosition = savedState.getInt(DEFAULT_POSITION_LABEL, DEFAULT_POSITION_VALUE);
        }

        // setItemChecked highlights the row and setSelection scrolls it into view.
        datePager.setItemChecked(mPosition, true);
        datePager.setSelection(mPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(DEFAULT_POSITION_LABEL, mPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Arrow visibility reads the adapter count, which works here because onActivityCreated has
        // already set the adapter before onResume.
        toggleControlVisibility();
        showProgress(false);
    }


    @ItemClick
    public void datePagerItemClicked(int selectedPosition) {
        // A tap commits the choice: the index is stored, the header receives the new day, and then
        // the picker closes.
        mPosition = selectedPosition;
        toggleControlVisibility();

        Day filterDay = (Day) datePager.getItemAtPosition(selectedPosition);
        updateFilterDay(filterDay);
        changeDay();
    }

    private void updateFilterDay(Day filterDay) {
        // The day is passed to the header only while this fragment is shown, so a tap on a hidden
        // fragment leaves the filter unchanged.
        if (isVisible()) {
            ProgramPageHeader header = (ProgramPageHeader) getActivity().findViewById(R.id.programPageHeader);
            header.setFilterDay(filterDay);
            header.updatePager();
        }
    }

    private Day getFilter() {
        return ((ProgramPageHeader) getActivity().findViewById(R.id.programPageHeader)).getFilterDay();
    }

    private List<Day> getDays() {
        return ((ProgramPageHeader) getActivity().findViewById(R.id.programPageHeader)).getDays();
    }

    @Click
    final void nextDay() {
        // Moves one row down unless it is already on the last one, and the filter day stays the
        // same until a row is tapped.
        if (!hasReachedBottom()) {
            mPosition++;
            scrollToNewPosition();
        }
    }

    @Click
    final void previousDay() {
        if (!hasReachedTop()) {
            mPosition--;
            scrollToNewPosition();
        }
    }

    private void scrollToNewPosition() {
        // Deferred with post so the check, scroll and focus changes run on a later turn of the
        // list's message queue, after the click handling returns.
        datePager.post(new Runnable() {
            public void run() {
                datePager.setItemChecked(mPosition, true);
                datePager.requestFocusFromTouch();
                datePager.smoothScrollToPosition(mPosition);
                datePager.requestFocus();
                toggleControlVisibility();
            }
        });

    }

    private void toggleControlVisibility() {
        // Arrows hide at the ends: with 7 days, position 6 hides next and position 0 hides
        // previous, and a single day hides both.
        if (hasReachedBottom()) {
            nextDay.setVisibility(View.INVISIBLE);
        } else {
            nextDay.setVisibility(View.VISIBLE);
        }
        if (hasReachedTop()) {
            previousDay.setVisibility(View.INVISIBLE);
        } else {
            previousDay.setVisibility(View.VISIBLE);
        }
    }

    private boolean hasReachedBottom() {
        // True only on the last index, for example 4 + 1 == 5 rows.
        return mPosition + 1 == datePager.getAdapter().getCount();
    }

    private boolean hasReachedTop() {
        return mPosition == 0;
    }

    /**
     * Also bound as the click handler of a changeDay view, where it closes the picker without
     * changing the filter, because popping undoes the replace that showed this page.
     */
    @Click
    final void changeDay() {
        getFragmentManager().popBackStack();
    }

}
