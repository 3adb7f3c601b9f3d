/*
 * Fragment subclass that performs the injections QuizPage declares and routes some of its calls
 * onto other threads. In onCreate it loads string and integer resources, the program argument,
 * system services and the bus, then calls postInjection and restores saved state, all before
 * super.onCreate runs. onCreateView binds the views and then calls init, so init always finds them
 * bound. addQuizSubPage, setDrawable and linkAnswer are queued on handler_, while
 * transitBackground runs on BackgroundExecutor. onSaveInstanceState and restoreSavedInstanceState_
 * keep mQuiz and previousPosition across recreation.
 */
package com.landerio.tineol.quiz;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.landerio.tineol.R;
import com.landerio.tineol.program.model.Program;
import com.landerio.tineol.quiz.model.Question;
import com.landerio.tineol.quiz.model.Quiz;
import com.landerio.tineol.quiz.widget.CirclePageIndicator;
import com.landerio.tineol.utils.BusProvider_;

public final class QuizPage_ extends QuizPage {

    /**
     * Root view from onCreateView; it stays null until then, so findViewById returns null before
     * that point.
     */
    private View contentView_;
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs the
     * fragment; the wrapped calls run there later, in the order they were posted.
     */
    private Handler handler_ = new Handler();

    /**
     * Saved state is restored last, so mQuiz and previousPosition from a saved bundle replace any
     * value that postInjection set.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        secretKey = resources_.getString(R.string.secret_key);
        publishKey = resources_.getString(R.string.publish_key);
        failedGetAnswerMessage = resources_.getString(R.string.failed_get_answer_from_cache);
        subscribeKey = resources_.getString(R.string.subscribe_key);
        longDuration = resources_.getInteger(android.R.integer.config_longAnimTime);
        mediumDuration = resources_.getInteger(android.R.integer.config_mediumAnimTime);
        injectFragmentArguments_();
        windowManager = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE));
        vibrator = ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE));
        // The bus is cast to BusProvider_ in afterSetContentView_, so it must be that concrete
        // type.
        bus = BusProvider_.getInstance_(getActivity());
        postInjection();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Views are bound before init() so that init can use them; the lookups return null if the
     * layout lacks an id.
     */
    private void afterSetContentView_() {
        viewPager = ((ViewPager) findViewById(R.id.viewPager));
        pageContent = ((ViewGroup) findViewById(R.id.pageContent));
        indicator = ((CirclePageIndicator) findViewById(R.id.indicator));
        indicatorContainer = ((HorizontalScrollView) findViewById(R.id.indicatorContainer));
        ((BusProvider_) bus).afterSetContentView_();
        init();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // A view from the superclass takes precedence; quiz_page is inflated only when it returns
        // null, with attachToRoot false so that the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.quiz_page, container, false);
        }
        afterSetContentView_();
        return contentView_;
    }

    public View findViewById(final int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * If there are no arguments, or no "program" key, program keeps its default value; an argument
     * of the wrong type is logged and skipped.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey("program")) {
                try {
                    program = ((Program) args.getParcelable("program"));
                } catch (ClassCastException e) {
                    Log.e("QuizPage_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    /**
     * The call returns at once; the superclass work runs later on handler_'s thread, and any
     * RuntimeException there is logged and swallowed instead of reaching the caller.
     */
    @Override
    public void addQuizSubPage(final Question question) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    QuizPage_.super.addQuizSubPage(question);
                } catch (RuntimeException e) {
                    Log.e("QuizPage_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void setDrawable(final Drawable drawable) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    QuizPage_.super.setDrawable(drawable);
                } catch (RuntimeException e) {
                    Log.e("QuizPage_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void linkAnswer(final String message) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    QuizPage_.super.linkAnswer(message);
                } catch (RuntimeException e) {
                    Log.e("QuizPage_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * Runs the superclass method on a BackgroundExecutor thread, off the caller's thread; runtime
     * failures are only logged.
     */
    @Override
    public void transitBackground(final int position) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    QuizPage_.super.transitBackground(position);
                } catch (RuntimeException e) {
                    Log.e("QuizPage_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * The keys "mQuiz" and "previousPosition" must match the ones read in
     * restoreSavedInstanceState_.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mQuiz", mQuiz);
        outState.putInt("previousPosition", previousPosition);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            mQuiz = ((Quiz) savedInstanceState.getParcelable("mQuiz"));
            previousPosition = savedInstanceState.getInt("previousPosition");
        }
    }

    /**
     * Collects arguments for a new QuizPage_; obtained only through builder(), and each build()
     * returns a new fragment that carries the collected bundle.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public QuizPage build() {
            QuizPage_ fragment_ = new QuizPage_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        /**
         * Stores the program under "program", the key injectFragmentArguments_ reads; it returns
         * this so that calls can chain.
         */
        public FragmentBuilder_ program(Program program) {
            args_.putParcelable("program", program);
            return this;
        }

    }

}
