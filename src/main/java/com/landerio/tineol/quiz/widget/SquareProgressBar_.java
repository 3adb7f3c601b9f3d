/*
 * Subclass of SquareProgressBar that fills itself from R.layout.square_progress_bar, binds the
 * child views into the parent's fields and then runs the parent's init(). Timer updates are not
 * run directly but are posted to a Handler, so the parent's display logic runs on the looper of
 * the thread that built the view.
 */
package com.landerio.tineol.quiz.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landerio.tineol.R;

public final class SquareProgressBar_
    extends SquareProgressBar
{

    /**
     * Guards onFinishInflate so the layout is inflated and bound once, even if both build and the
     * framework call it.
     */
    private boolean mAlreadyInflated_ = false;
    private Context context_;

    /**
     * new Handler() binds to the Looper of the constructing thread, so that thread must have one.
     */
    private Handler handler_ = new Handler();

    public SquareProgressBar_(Context context) {
        super(context);
        init_();
    }

    public SquareProgressBar_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SquareProgressBar_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    /**
     * init() is called only after every view field has been looked up.
     */
    private void afterSetContentView_() {
        timerContainer = ((ViewGroup) findViewById(R.id.timerContainer));
        answerView = ((TextView) findViewById(R.id.answerView));
        seconds = ((TextView) findViewById(R.id.seconds));
        bar = ((SquareProgressView) findViewById(R.id.bar));
        init();
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.square_progress_bar, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * A view created in code gets no onFinishInflate from an inflater, so each build variant calls
     * it itself to inflate and bind the children.
     */
    public static SquareProgressBar build(Context context) {
        SquareProgressBar_ instance = new SquareProgressBar_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static SquareProgressBar build(Context context, AttributeSet attrs) {
        SquareProgressBar_ instance = new SquareProgressBar_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SquareProgressBar build(Context context, AttributeSet attrs, int defStyle) {
        SquareProgressBar_ instance = new SquareProgressBar_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void updateUITimer(final long seconds) {
        // Posting makes the call asynchronous: the display changes on a later turn of the looper,
        // and a RuntimeException is logged instead of reaching the caller.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SquareProgressBar_.super.updateUITimer(seconds);
                } catch (RuntimeException e) {
                    Log.e("SquareProgressBar_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void formatTime(final long millisUntilFinished) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SquareProgressBar_.super.formatTime(millisUntilFinished);
                } catch (RuntimeException e) {
                    Log.e("SquareProgressBar_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

}
