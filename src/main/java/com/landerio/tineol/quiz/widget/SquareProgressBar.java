/*
 * startCountDownTimer records the total and an elapsedRealtime deadline, then starts a
 * CountDownTimer that ticks every second. Each tick passes the remaining time to formatTime, which
 * sets the bar and the seconds text. onPause drops the timer and onResume builds a new one towards
 * the same deadline. onFinish clears the total, shows zero and then calls the listener.
 * timerDuration, timeLeftToEnd and the deadline are the state shared between these calls.
 */
package com.landerio.tineol.quiz.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

/**
 * A question's countdown: the seconds left in the middle of a square whose outline (bar) shows
 * the share of time left. Once the answer is known it shows the answer text instead.
 * SquareProgressBar_ inflates square_progress_bar and binds the views before init() runs.
 */
@EViewGroup(resName = "square_progress_bar")
public class SquareProgressBar extends RelativeLayout {

    @ViewById
    protected ViewGroup timerContainer;
    @ViewById
    protected TextView answerView;
    @ViewById
    protected TextView seconds;
    @ViewById
    protected SquareProgressView bar;

    /**
     * At most one timer is live at a time, because every start or resume cancels the previous one
     * first.
     */
    private CountDownTimer countDownTimer;
    private OnFinishListener onFinishListener;
    /** Deadline on the elapsedRealtime clock. */
    private long currentTimeInMillis;
    /** The full duration; 0 when no countdown runs (stopped or finished), and onResume then only redraws. */
    private long timerDuration;
    /**
     * Remaining milliseconds from the last tick. onResume redraws from it when no countdown is
     * running.
     */
    private long timeLeftToEnd;

    public SquareProgressBar(Context context) {
        super(context);
    }

    public SquareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @AfterViews
    void init() {
        // The view starts in timer mode with the answer hidden and an empty bar.
        answerView.setVisibility(View.GONE);
        timerContainer.setVisibility(View.VISIBLE);
        bar.setProgress(0);
    }

    public void startCountDownTimer(long millisInFuture) {
        timerDuration = millisInFuture;
        timeLeftToEnd = millisInFuture;
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so the
        // deadline survives a pause. Example: start at 40000 with 10000 gives a deadline of 50000.
        currentTimeInMillis = SystemClock.elapsedRealtime() + millisInFuture;
        // Cancelling before the new timer starts keeps an old timer from ticking into the new
        // countdown.
        cancel();
        // Draws the full state at once (bar at 100, text "10" for 10000) instead of waiting for
        // the first tick.
        formatTime(millisInFuture);
        startCountDown(millisInFuture);
    }

    private void startCountDown(long millis) {
        countDownTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeftToEnd = millisUntilFinished;
                formatTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                timeLeftToEnd = 0;
                // Clearing the total before formatTime(0) leaves the bar at 0 and makes onResume
                // only redraw.
                timerDuration = 0;
                formatTime(0);
                // The listener is called after the display already shows zero.
                if (onFinishListener != null) {
                    onFinishListener.onFinish();
                }
            }
        };
        countDownTimer.start();
    }

    /** Stops the countdown; the display keeps the time it shows. */
    public void stopCountDownTimer() {
        cancel();
        timerDuration = 0;
    }

    private void cancel() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /** Moves the bar to the share of time left and shows the whole seconds left, rounded up. */
    @UiThread
    public void formatTime(long millisUntilFinished) {
        // Example with a total of 10000: at 4300 left the bar is at 43 and the text reads
        // (4300+999)/1000 = 5. With a total of 0 the bar is 0.
        bar.setProgress(timerDuration > 0 ? 100f * millisUntilFinished / timerDuration : 0);
        updateUITimer((millisUntilFinished + 999) / 1000);
    }

    @UiThread
    public void updateUITimer(long seconds) {
        // this.seconds refers to the TextView field, which the long parameter would otherwise
        // hide.
        this.seconds.setText(String.valueOf(seconds));
    }

    public void setAnswer(String answer) {
        answerView.setText(answer);
        answerView.setVisibility(View.VISIBLE);
        // The countdown is not stopped here. It keeps updating the hidden container and still
        // reaches onFinish.
        timerContainer.setVisibility(View.GONE);
    }

    /** Stops the ticking while the page is away; the deadline stays. */
    public void onPause() {
        cancel();
    }

    /** Continues towards the deadline; one passed while away finishes the countdown now. */
    public void onResume() {
        if (timerDuration == 0) {
            // No countdown is running, so this only redraws: the bar shows 0 because the total is
            // 0, and the text shows the seconds from timeLeftToEnd.
            formatTime(timeLeftToEnd);
        } else {
            // Example: deadline 50000 and now 47500 give a delay of 2500. The total is still
            // 10000, so the first redraw puts the bar at 25.
            long delay = currentTimeInMillis - SystemClock.elapsedRealtime();
            cancel();
            // A deadline that has already passed clamps to 0. CountDownTimer then goes to onFinish
            // instead of counting.
            startCountDown(Math.max(delay, 0));
        }
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
