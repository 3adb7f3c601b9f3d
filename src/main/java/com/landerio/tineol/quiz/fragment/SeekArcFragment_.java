/*
 * Subclass of SeekArcFragment that carries out the wiring its annotations describe. It injects the
 * question argument, obtains the bus, restores saved state, binds views and the bar's click
 * handler, and offers a builder that creates the fragment with its arguments. In onCreate these
 * steps run before the superclass onCreate, and views are bound right after the content view
 * exists, so the fields are ready by onActivityCreated.
 */
package com.landerio.tineol.quiz.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landerio.tineol.R;
import com.landerio.tineol.db.model.QuestionAnswer;
import com.landerio.tineol.quiz.model.Question;
import com.landerio.tineol.quiz.widget.SquareProgressBar;
import com.landerio.tineol.utils.BusProvider_;
import com.triggertrap.seekarc.SeekArc;

public final class SeekArcFragment_
    extends SeekArcFragment
{

    private View contentView_;

    /**
     * Order matters: arguments come first, then the bus so that postInjection can register with
     * it, and saved state last so a restored question and answer override the argument.
     */
    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        bus = BusProvider_.getInstance_(getActivity());
        postInjection();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate so the fields are filled before any superclass
        // lifecycle code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        seekArcProgress = ((TextView) findViewById(R.id.seekArcProgress));
        answerView = ((TextView) findViewById(R.id.answerView));
        seekArc = ((SeekArc) findViewById(R.id.seekArc));
        pageTitle = ((TextView) findViewById(R.id.pageTitle));
        subPageTitle = ((TextView) findViewById(R.id.subPageTitle));
        squareProgressBar = ((SquareProgressBar) findViewById(R.id.squareProgressBar));
        {
            // Tapping the progress bar calls the fragment's squareProgressBar method, which stops
            // the countdown.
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
        // Uses the view from the superclass if it returns one; otherwise it inflates seek_arc_page
        // without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.seek_arc_page, container, false);
        }
        afterSetContentView_();
        return contentView_;
    }

    public static SeekArcFragment_.FragmentBuilder_ builder() {
        return new SeekArcFragment_.FragmentBuilder_();
    }

    public View findViewById(int id) {
        // Returns null until onCreateView has set the content view, so lookups made before then
        // find nothing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("question")) {
                try {
                    question = ((Question) args_.getParcelable("question"));
                } catch (ClassCastException e) {
                    Log.e("SeekArcFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saved under the same keys that restoreSavedInstanceState_ reads back.
        bundle.putParcelable("question", question);
        bundle.putParcelable("answer", answer);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            // Any saved bundle replaces both fields, even when a key is missing and getParcelable
            // yields null.
            question = ((Question) savedInstanceState.getParcelable("question"));
            answer = ((QuestionAnswer) savedInstanceState.getParcelable("answer"));
        }
    }

    /**
     * Builds instances with a fresh argument Bundle. question() stores the value under the
     * "question" key, which both argument injection and reloadQuestion read.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public SeekArcFragment build() {
            SeekArcFragment_ fragment_ = new SeekArcFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        public SeekArcFragment_.FragmentBuilder_ question(Question question) {
            args_.putParcelable("question", question);
            return this;
        }

    }

}
