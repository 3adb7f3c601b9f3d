/*
 * Subclass of DayPickerPage that wires the day_picker screen. onCreate runs an empty init_ first,
 * and onCreateView takes the parent's view or inflates day_picker. It then binds datePager,
 * nextDay and previousDay, connects three click handlers, and sends the list's item clicks to
 * datePagerItemClicked.
 */
package com.landerio.tineol.program;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.landerio.tineol.R;

/**
 * Inflates day_picker, binds the list and the arrows, and wires the @Click methods and the
 * @ItemClick on datePager.
 */
public final class DayPickerPage_
        extends DayPickerPage
{

    private View contentView_;

    /**
     * Empty: onCreate calls it before the superclass, but it sets no state.
     */
    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Each listener is attached only when the layout holds a view with its id.
     */
    private void afterSetContentView_() {
        // The casts assume ListView and ImageView. A view of another type under the id throws
        // ClassCastException, while a missing id yields null.
        datePager = ((ListView) findViewById(R.id.datePager));
        nextDay = ((ImageView) findViewById(R.id.nextDay));
        previousDay = ((ImageView) findViewById(R.id.previousDay));
        {
            View view = findViewById(R.id.nextDay);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        nextDay();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.previousDay);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        previousDay();
                    }

                }
                );
            }
        }
        {
            // changeDay is bound only as a click target. No field holds it, so the view itself is
            // reached only through this listener.
            View view = findViewById(R.id.changeDay);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        changeDay();
                    }

                }
                );
            }
        }
        {
            // datePager is looked up again and cast to AdapterView, since only an AdapterView
            // accepts an item click listener.
            AdapterView<?> view = ((AdapterView<?> ) findViewById(R.id.datePager));
            if (view!= null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Only the row position is forwarded. The clicked view and the row id are
                        // dropped.
                        datePagerItemClicked(position);
                    }

                }
                );
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // day_picker is inflated only when the parent returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.day_picker, container, false);
        }
        afterSetContentView_();
        return contentView_;
    }

    public View findViewById(int id) {
        // Before onCreateView there is no view, so lookups return null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * The builder has no setters, so each fragment is built with a fresh, empty Bundle.
         */
        public DayPickerPage build() {
            DayPickerPage_ fragment_ = new DayPickerPage_();
            fragment_.setArguments(args_);
            return fragment_;
        }
    }
}
