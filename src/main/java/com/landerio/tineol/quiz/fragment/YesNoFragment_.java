/*
 * Wires a yes/no question page onto YesNoFragment. On create it reads the question from the
 * fragment arguments, fetches the bus, runs postInjection, then restores answer and question from
 * saved state. On view creation it inflates the layout if the parent gave none, binds the views
 * and the progress-bar click, and finally calls init. The nested builder packs a question into the
 * arguments bundle, and onSaveInstanceState writes the same keys that the restore step reads back.
 */
package com.landerio.tineol.quiz.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.landerio.tineol.R;
import com.landerio.tineol.db.model.QuestionAnswer;
import com.landerio.tineol.quiz.model.Question;
import com.landerio.tineol.quiz.widget.SquareProgressBar;
import com.landerio.tineol.utils.BusProvider_;

public final class YesNoFragment_
    extends YesNoFragment
{

    /**
     * Root view returned by onCreateView; it stays null until then, which makes findViewById
     * return null.
     */
    private View contentView_;

    /**
     * Order matters: saved state is restored last, so after recreation the saved question replaces
     * the one taken from the arguments.
     */
    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        bus = BusProvider_.getInstance_(getActivity());
        postInjection();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fields are filled before super.onCreate runs, so they are already set when the
        // parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run after contentView_ is set, since every lookup goes through findViewById; views
     * missing from the layout come back null.
     */
    private void afterSetContentView_() {
        subPageTitle = ((TextView) findViewById(R.id.subPageTitle));
        yesButton = ((RadioButton) findViewById(R.id.yesButton));
        squareProgressBar = ((SquareProgressBar) findViewById(R.id.squareProgressBar));
        pageTitle = ((TextView) findViewById(R.id.pageTitle));
        noButton = ((RadioButton) findViewById(R.id.noButton));
        yesNoSeparator = ((ImageView) findViewById(R.id.yesNoSeparator));
        yesNoWidget = ((RadioGroup) findViewById(R.id.yesNoWidget));
        {
            View view = findViewById(R.id.squareProgressBar);
            // The click listener is attached only when the layout actually contains the progress
            // bar.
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
        // init runs last, so every view field and the click wiring are already in place when it
        // starts.
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating yes_no_page when the parent's onCreateView returns null.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.yes_no_page, container, false);
        }
        afterSetContentView_();
        return contentView_;
    }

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
        // Missing arguments or a missing key leave question untouched; a value of the wrong type
        // is logged and likewise leaves the field as it was.
        if ((args_!= null)&&args_.containsKey("question")) {
            try {
                question = ((Question) args_.getParcelable("question"));
            } catch (ClassCastException e) {
                Log.e("YesNoFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These keys must match the ones read in restoreSavedInstanceState_.
        savedInstanceState.putParcelable("answer", answer);
        savedInstanceState.putParcelable("question", question);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            answer = ((QuestionAnswer) savedInstanceState.getParcelable("answer"));
            question = ((Question) savedInstanceState.getParcelable("question"));
        }
    }

    /**
     * Collects arguments in a bundle, and build hands that bundle to a new fragment, so
     * question(...) calls belong before build.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public YesNoFragment build() {
            YesNoFragment_ fragment_ = new YesNoFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        public YesNoFragment_.FragmentBuilder_ question(Question question) {
            args_.putParcelable("question", question);
            return this;
        }

    }

}
