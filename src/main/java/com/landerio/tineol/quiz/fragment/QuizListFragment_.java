/*
 * Subclass of QuizListFragment. Before the base class's onCreate, its onCreate reads the question
 * argument, takes the bus from BusProvider_.getInstance_, and then calls postInjection(). After
 * the base class's onCreateView returns, it binds six views, sends taps on nextSelect,
 * previousSelect and squareProgressBar to the methods of the same names, and calls
 * afterSetContentView_ on the bus.
 */
package com.landerio.tineol.quiz.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landerio.tineol.R;
import com.landerio.tineol.quiz.model.Question;
import com.landerio.tineol.quiz.widget.SquareProgressBar;
import com.landerio.tineol.utils.BusProvider_;

/**
 * Adds argument, bus and view binding around QuizListFragment's lifecycle. The view comes from
 * QuizListFragment.onCreateView (quiz_list_page). Create it through builder().
 */
public final class QuizListFragment_
    extends QuizListFragment
{

    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        // The bus is fetched per activity through getActivity(), which is available because
        // onCreate follows attach.
        bus = BusProvider_.getInstance_(getActivity());
        // postInjection runs only after both question and bus are assigned.
        postInjection();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        // Everything in init_ is in place before the base class's onCreate runs.
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        pageTitle = ((TextView) findViewById(R.id.pageTitle));
        subPageTitle = ((TextView) findViewById(R.id.subPageTitle));
        answerView = ((TextView) findViewById(R.id.answerView));
        squareProgressBar = ((SquareProgressBar) findViewById(R.id.squareProgressBar));
        nextSelect = ((ImageView) findViewById(R.id.nextSelect));
        previousSelect = ((ImageView) findViewById(R.id.previousSelect));
        {
            // Each listener is set only if its view exists in the layout, so a missing id leaves
            // that control inert instead of throwing.
            View view = findViewById(R.id.nextSelect);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        nextSelect();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.previousSelect);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        previousSelect();
                    }

                }
                );
            }
        }
        {
            // The progress bar itself takes taps and routes them to squareProgressBar().
            View view = findViewById(R.id.squareProgressBar);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        squareProgressBar();
                    }

                }
                );
            }
        }
        ((BusProvider_) bus).afterSetContentView_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView_ is whatever the base returns. If that is null, every lookup below yields
        // null, the view fields become null and no listener is attached.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        afterSetContentView_();
        return contentView_;
    }

    public View findViewById(int id) {
        // Returns null before onCreateView has assigned contentView_, and searches only this
        // fragment's view tree.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static QuizListFragment_.FragmentBuilder_ builder() {
        return new QuizListFragment_.FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no Bundle or no question key, question is left untouched. A Parcelable of another
        // class is logged and skipped.
        if ((args_!= null)&&args_.containsKey("question")) {
            try {
                question = ((Question) args_.getParcelable("question"));
            } catch (ClassCastException e) {
                Log.e("QuizListFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
            }
        }
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Each build() creates a new fragment that carries the builder's Bundle as its arguments.
         */
        public QuizListFragment build() {
            QuizListFragment_ fragment_ = new QuizListFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        /**
         * Stores the Question under the key that injectFragmentArguments_ reads. The last call
         * wins, and the builder is returned for chaining.
         */
        public QuizListFragment_.FragmentBuilder_ question(Question question) {
            args_.putParcelable("question", question);
            return this;
        }

    }

}
