/*
 * Fragment subclass that performs the injections QuizTimerFragment declares. In onCreate it reads
 * mediumDuration, the programWithQuiz argument and the window manager before super.onCreate.
 * onCreateView inflates quiz_timer_page if the superclass returns none, binds the views and the
 * invite click, and then calls init. setBackground is queued on handler_ and transitBackground
 * runs on BackgroundExecutor, so the bitmap work leaves the caller's thread and the drawable is
 * applied through the handler.
 */
package com.landerio.tineol.quiz;

import android.content.Context;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.landerio.tineol.R;
import com.landerio.tineol.program.model.Program;
import com.landerio.tineol.quiz.widget.TimerLayout;

public final class QuizTimerFragment_ extends QuizTimerFragment {

    private View contentView_;
    private Handler handler_ = new Handler();

    /**
     * Must run before super.onCreate, so that the duration, argument and window manager are set
     * before any lifecycle code reads them.
     */
    private void init_(Bundle savedInstanceState) {
        mediumDuration = getActivity().getResources().getInteger(android.R.integer.config_mediumAnimTime);
        injectFragmentArguments_();
        windowManager = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Views are bound before init(); the click listener is attached only if the inviteFriends view
     * exists in the layout.
     */
    private void afterSetContentView_() {
        timer = ((TimerLayout) findViewById(R.id.timer));
        progressBar = ((ProgressBar) findViewById(R.id.progressBar));
        showName = ((TextView) findViewById(R.id.showName));
        infoText = ((TextView) findViewById(R.id.infoText));
        inviteFriends = ((Button) findViewById(R.id.inviteFriends));
        pageContent = findViewById(R.id.pageContent);
        {
            View view = findViewById(R.id.inviteFriends);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        inviteFriends();
                    }
                });
            }
        }
        init();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The superclass view wins; the layout is inflated, with attachToRoot false, only when
        // that view is null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.quiz_timer_page, container, false);
        }
        afterSetContentView_();
        return contentView_;
    }

    /**
     * Returns null until onCreateView has stored the root view.
     */
    public View findViewById(final int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * A missing bundle or key keeps the default value; a value of the wrong type is logged and
     * ignored.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey("programWithQuiz")) {
                try {
                    programWithQuiz = ((Program) args.getParcelable("programWithQuiz"));
                } catch (ClassCastException e) {
                    Log.e("QuizTimerFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    /**
     * transitBackground calls this from a worker thread; posting to handler_ moves the view change
     * onto the handler's looper. Runtime errors are logged there.
     */
    @Override
    public void setBackground(final TransitionDrawable transitionDrawable) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    QuizTimerFragment_.super.setBackground(transitionDrawable);
                } catch (RuntimeException e) {
                    Log.e("QuizTimerFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * Returns at once; the decode runs on a BackgroundExecutor thread and only RuntimeExceptions
     * are caught, so the OutOfMemoryError handling stays in the superclass.
     */
    @Override
    public void transitBackground() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    QuizTimerFragment_.super.transitBackground();
                } catch (RuntimeException e) {
                    Log.e("QuizTimerFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * Available only through builder(); each build() gives a new QuizTimerFragment_ carrying the
     * collected arguments.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public QuizTimerFragment build() {
            QuizTimerFragment_ fragment_ = new QuizTimerFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        /**
         * Uses the "programWithQuiz" key that injectFragmentArguments_ reads; returns this so that
         * calls can chain.
         */
        public FragmentBuilder_ programWithQuiz(Program programWithQuiz) {
            args_.putParcelable("programWithQuiz", programWithQuiz);
            return this;
        }

    }

}
