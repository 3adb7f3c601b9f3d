/*
 * Header bar for a program page that shows the filtered day next to an arrow and switches between
 * two states when syncState is called. In one state the day label is visible with a bottom border;
 * in the other it is hidden with no background. The visibility of selectedDay is the only record
 * of which state is active, and the animation, toggle, rotation and save code all read it. Clicks
 * on the day switch area are only forwarded to an OnHeaderClick callback, so the header changes
 * state only when its owner calls syncState. The state, filter day, day list and measured arrow
 * size survive recreation through SavedState.
 */
package com.landerio.tineol.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;
import com.landerio.tineol.R;
import com.landerio.tineol.program.model.Day;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorInflater;
import com.nineoldandroids.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.List;

@EViewGroup(resName = "program_page_header")
public class ProgramPageHeader extends RelativeLayout {

    private static final float DEFAULT_HEIGHT = 55;

    @ViewById
    protected RelativeLayout daySwitchControl;

    @ViewById
    protected TextView selectedDay;

    @ViewById
    protected ImageView arrowIcon;

    private OnHeaderClick onHeaderClick;
    /**
     * Defaults to today until setFilterDay replaces it; the label shows it only after updatePager.
     */
    private Day filterDay = Day.today();
    private List<Day> days;

    private int fixedHeight;
    /**
     * -1 means not yet measured: toggleViewState records the arrow's measured size, and
     * rotateArrowIcon does nothing while either value is still -1.
     */
    private int arrowWidth = -1;
    private int arrowHeight = -1;

    public ProgramPageHeader(Context context) {
        super(context);
    }

    public ProgramPageHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgramPageHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @AfterViews
    final void init() {
        daySwitchControl.setOnClickListener(new DaySwitchListener());
        // Runs after the view fields are bound, since it sets a listener on daySwitchControl; days
        // is replaced on restore.
        days = Day.all();
    }

    public void setOnHeaderClick(OnHeaderClick onHeaderClick) {
        this.onHeaderClick = onHeaderClick;
    }

    /**
     * Animates and toggles the arrow icon, selected day visibility and border.
     */
    public void syncState() {
        // The order matters: toggleAnimation reads the current visibility to pick its animators
        // before toggleViewState flips it.
        toggleAnimation();
        toggleViewState();
    }

    /**
     * Toggles view state based on its current selection state.
     */
    private void toggleViewState() {
        boolean isDefaultState = (selectedDay.getVisibility() == VISIBLE);

        if (isDefaultState) { // User can see selected day
            selectedDay.setVisibility(INVISIBLE);
            setBackgroundResource(0);
        } else {  // User does not see selected day
            selectedDay.setVisibility(VISIBLE);
            setBackgroundResource(R.drawable.bottom_border);
        }

        // Reads the size only while a value is -1. If this runs before layout, the measured size
        // is 0, and that 0 is kept.
        if (arrowWidth == -1 || arrowHeight == -1) {
            arrowWidth = arrowIcon.getMeasuredWidth();
            arrowHeight = arrowIcon.getMeasuredHeight();
        }
    }

    /**
     * Toggles header's animations.
     */
    private void toggleAnimation() {
        boolean isDefaultState = (selectedDay.getVisibility() == VISIBLE);

        int arrowAnimatorRes;
        int selectedDayRes;

        // Visible label: rotate_in on the arrow and fade_out on the label. Hidden label:
        // rotate_out and fade_in.
        if (isDefaultState) { // User can see selected day
            arrowAnimatorRes = R.animator.rotate_in;
            selectedDayRes = R.animator.fade_out;
        } else {  // User does not see selected day
            arrowAnimatorRes = R.animator.rotate_out;
            selectedDayRes = R.animator.fade_in;
        }

        Animator arrowAnimator = AnimatorInflater.loadAnimator(getContext(), arrowAnimatorRes);
        arrowAnimator.setTarget(arrowIcon);

        Animator selectAnimator = AnimatorInflater.loadAnimator(getContext(), selectedDayRes);
        selectAnimator.setTarget(selectedDay);

        // playTogether starts both animators at once, so the arrow and the label change in step.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(arrowAnimator, selectAnimator);
        set.start();
    }

    /**
     * Used in order to fill selected day text view properly.
     */
    public void updatePager() {
        // Neither setFilterDay nor syncState changes the text; only this call does.
        selectedDay.setText(filterDay.getName());
    }

    public void setFilterDay(Day filterDay) {
        this.filterDay = filterDay;
    }

    public Day getFilterDay() {
        return filterDay;
    }

    /**
     * Returns the field itself, so callers share the list that is saved in onSaveInstanceState.
     */
    public List<Day> getDays() {
        return days;
    }

    /**
     * Callback over header's clicks.
     */
    public interface OnHeaderClick {
        void onClick();
    }

    /**
     * Forwards day switch clicks to the header callback.
     */
    private class DaySwitchListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Clicks are dropped while no callback is set.
            if (onHeaderClick != null) {
                onHeaderClick.onClick();
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Any other Parcelable goes straight to super unchanged.
        boolean appliableState = state instanceof SavedState;

        if (appliableState) {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());

            // The saved value is the opposite of the visibility at save time, and toggleViewState
            // below flips it back. For example, saved while VISIBLE, stored as INVISIBLE, set
            // INVISIBLE here, then toggled to VISIBLE with the bottom border.
            int selectDayVisibility = savedState.selectDayVisibility;

            arrowWidth = savedState.arrowWidth;
            arrowHeight = savedState.arrowHeight;
            filterDay = savedState.currentDay;
            days = savedState.currentDays;
            selectedDay.setVisibility(selectDayVisibility);

            // Forces more proper measure
            requestLayout();
            toggleViewState();
            // Sets the arrow's end angle directly with no animation, using the restored dimensions
            // for the pivot.
            rotateArrowIcon();
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Rotates arrow icon with a matrix to match selected day visibility.
     */
    private void rotateArrowIcon() {
        // A size of 0 still passes this check; only the -1 not-measured marker skips it.
        if (arrowWidth >= 0 && arrowHeight >= 0) {
            Matrix matrix = new Matrix();
            arrowIcon.setScaleType(ImageView.ScaleType.MATRIX);

            // The pivot is the icon's centre, using integer division, so a 24x24 icon turns about
            // (12,12).
            int pivX = arrowWidth / 2;
            int pivY = arrowHeight / 2;
            // 0 degrees while the label is visible, 180 while it is hidden.
            matrix.postRotate(selectedDay.getVisibility() == VISIBLE ? 0 : 180, pivX, pivY);
            arrowIcon.setImageMatrix(matrix);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        SavedState savedState = new SavedState(superState);
        // Stored inverted so that the toggle in onRestoreInstanceState restores the original
        // state.
        savedState.selectDayVisibility = selectedDay.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE;

        savedState.arrowWidth = arrowWidth;
        savedState.arrowHeight = arrowHeight;
        savedState.currentDay = filterDay;
        savedState.currentDays = days;

        return savedState;
    }

    /**
     * Carries the header's fields after the RelativeLayout's own state. They are packed into one
     * Bundle, written after the super state and read back in that order.
     */
    static class SavedState extends BaseSavedState {

        /**
         * Parcel rebuilds a SavedState from this static field.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        int selectDayVisibility;
        int arrowHeight;
        int arrowWidth;
        Day currentDay;
        List<Day> currentDays;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            Bundle data = in.readBundle();
            // Without Day's class loader the Bundle could not unparcel the stored Day values.
            data.setClassLoader(Day.class.getClassLoader());
            selectDayVisibility = data.getInt("selectDayVisibility");
            arrowHeight = data.getInt("arrowHeight");
            arrowWidth = data.getInt("arrowWidth");
            currentDay = data.getParcelable("currentDay");
            Parcelable[] parcelables = data.getParcelableArray("currentDays");
            currentDays = new ArrayList<>();
            // Each element is cast back to Day, since writeToParcel put only list elements into
            // the array.
            for (int i = 0; i < parcelables.length; i++) {
                currentDays.add((Day) parcelables[i]);
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            Bundle data = new Bundle();
            data.putInt("selectDayVisibility", selectDayVisibility);
            data.putInt("arrowHeight", arrowHeight);
            data.putInt("arrowWidth", arrowWidth);
            data.putParcelable("currentDay", currentDay);
            // A Bundle stores Parcelable arrays rather than lists, so the days are copied into
            // one.
            Parcelable[] parcelables = new Parcelable[currentDays.size()];
            for (int i = 0; i < currentDays.size(); i++) {
                parcelables[i] = currentDays.get(i);
            }
            data.putParcelableArray("currentDays", parcelables);
            dest.writeBundle(data);
        }
    }

}
