/*
 * Subclass of OlympicTimerPage that copies the programWithQuiz argument into its field during
 * onCreate. Once the view exists, it binds days and inviteFriends, sends inviteFriends taps to
 * inviteFriends(), and calls init(). The view is the base class's, or olympic_timer_page when the
 * base returns none. To get a page with its Program, use builder().programWithQuiz(p).build().
 */
package com.landerio.tineol.quiz;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landerio.tineol.R;
import com.landerio.tineol.program.model.Program;

public final class OlympicTimerPage_
    extends OlympicTimerPage
{

    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, so programWithQuiz is already set when the
        // base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * init() reads programWithQuiz and days, so it runs after both are set.
     */
    private void afterSetContentView_() {
        days = ((TextView) findViewById(R.id.days));
        inviteFriends = findViewById(R.id.inviteFriends);
        {
            // The null check leaves the button without a listener if the layout lacks
            // inviteFriends.
            View view = findViewById(R.id.inviteFriends);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        inviteFriends();
                    }

                }
                );
            }
        }
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the base class returns no view, with attachToRoot false
        // so that the fragment manager can attach it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.olympic_timer_page, container, false);
        }
        afterSetContentView_();
        return contentView_;
    }

    /**
     * Returns null before onCreateView has assigned contentView_. Every lookup in
     * afterSetContentView_ therefore happens after that assignment.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no Bundle or no programWithQuiz key, the field is left untouched.
        if ((args_!= null)&&args_.containsKey("programWithQuiz")) {
            try {
                programWithQuiz = ((Program) args_.getParcelable("programWithQuiz"));
            } catch (ClassCastException e) {
                // A Parcelable of some other class is logged and skipped, so onCreate carries on
                // with the field unchanged.
                Log.e("OlympicTimerPage_", "Could not cast argument to the expected type, the field is left to its default value", e);
            }
        }
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Without a programWithQuiz(...) call, the fragment gets an empty Bundle and
         * injectFragmentArguments_ sets nothing.
         */
        public OlympicTimerPage build() {
            OlympicTimerPage_ fragment_ = new OlympicTimerPage_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        /**
         * Returns the builder so calls can chain. If it is called twice, the last Program replaces
         * the first under the same key.
         */
        public OlympicTimerPage_.FragmentBuilder_ programWithQuiz(Program programWithQuiz) {
            args_.putParcelable("programWithQuiz", programWithQuiz);
            return this;
        }

    }

}
