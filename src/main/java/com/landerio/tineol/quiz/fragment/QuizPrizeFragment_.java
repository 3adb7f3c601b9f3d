/*
 * In onCreate, before the base class's onCreate, it copies the prize and program arguments into
 * fields. In onCreateView it takes the base class's view, or inflates quiz_prize when there is
 * none, and then sets up the views before init() runs. openTimerFragment posts its base version to
 * handler_ and returns at once, logging any RuntimeException. A typical creation is
 * builder().prize(p).program(q).build().
 */
package com.landerio.tineol.quiz.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landerio.tineol.R;
import com.landerio.tineol.program.model.Program;
import com.landerio.tineol.quiz.model.Prize;

/**
 * Subclass of QuizPrizeFragment that reads its arguments, binds the views and the two click
 * handlers, and posts openTimerFragment to the main thread.
 */
public final class QuizPrizeFragment_ extends QuizPrizeFragment {

    private View contentView_;
    /**
     * Bound to the Looper of the thread that constructs the fragment, which is where posted work
     * runs.
     */
    private Handler handler_ = new Handler();

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        // Both arguments are in their fields before the base class's onCreate runs.
        super.onCreate(savedInstanceState);
    }

    /**
     * Views are bound before init(), which fills title, message and image from the prize.
     */
    private void afterSetContentView_() {
        title = ((TextView) findViewById(R.id.title));
        image = ((ImageView) findViewById(R.id.image));
        message = ((TextView) findViewById(R.id.message));
        {
            // registerAddress has no field. It is looked up only to attach the listener, and if
            // the layout lacks it the tap stays unwired.
            View view = findViewById(R.id.registerAddress);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        registerAddress();
                    }
                });
            }
        }
        {
            // nextQuiz is handled the same way: the listener is attached only if the view exists.
            View view = findViewById(R.id.nextQuiz);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        nextQuiz();
                    }
                });
            }
        }
        init();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the base class returns null, with attachToRoot false so
        // that the fragment manager adds it.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.quiz_prize, container, false);
        }
        afterSetContentView_();
        return contentView_;
    }

    public View findViewById(final int id) {
        // Null until contentView_ is assigned. The lookups in afterSetContentView_ run after that
        // assignment.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Each key is handled on its own: a missing or wrongly typed prize still lets program be
        // read, and the reverse also holds.
        if (args!= null) {
            if (args.containsKey("prize")) {
                try {
                    prize = ((Prize) args.getParcelable("prize"));
                } catch (ClassCastException e) {
                    Log.e("QuizPrizeFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
            if (args.containsKey("program")) {
                try {
                    program = ((Program) args.getParcelable("program"));
                } catch (ClassCastException e) {
                    Log.e("QuizPrizeFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    @Override
    public void openTimerFragment() {
        // The base method runs on a later pass of handler_'s loop, so the caller continues before
        // the timer fragment is opened.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    QuizPrizeFragment_.super.openTimerFragment();
                } catch (RuntimeException e) {
                    // A RuntimeException is logged and dropped here, so it does not propagate on
                    // the handler's thread.
                    Log.e("QuizPrizeFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Without prize(...) or program(...), the matching field is not set from the arguments.
         */
        public QuizPrizeFragment build() {
            QuizPrizeFragment_ fragment_ = new QuizPrizeFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        /**
         * Stores the Prize under "prize". Calling it again overwrites the value, and it returns
         * the builder for chaining.
         */
        public FragmentBuilder_ prize(Prize prize) {
            args_.putParcelable("prize", prize);
            return this;
        }

        /**
         * Stores the Program under "program". A later call replaces the earlier one.
         */
        public FragmentBuilder_ program(Program program) {
            args_.putParcelable("program", program);
            return this;
        }

    }

}
