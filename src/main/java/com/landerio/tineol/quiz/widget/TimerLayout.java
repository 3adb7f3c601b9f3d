/*
 * Countdown view that shows the remaining time as zero-padded hours, minutes and seconds, with a
 * two-tone gradient on the digits. startCountDownTimer drives an Android CountDownTimer that ticks
 * each second and rewrites the three fields; onFinish shows zeros and notifies an optional
 * listener. Across pause and configuration changes the view keeps an absolute deadline on the
 * elapsedRealtime clock (currentTimeInMillis). On resume or restore it restarts the countdown for
 * whatever time is left, and a non-zero timerDuration is the sign that a countdown is active.
 */
package com.landerio.tineol.quiz.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.CountDownTimer;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;
import com.landerio.tineol.R;

import java.text.DecimalFormat;

@EViewGroup(resName = "timer_layout")
public class TimerLayout
    extends RelativeLayout
{
    @ViewById
    protected TextView hours;

    @ViewById
    protected TextView minutes;

    @ViewById
    protected TextView seconds;

    private CountDownTimer countDownTimer;

    private OnFinishListener onFinishListener;

    /**
     * currentTimeInMillis is an elapsedRealtime deadline, not wall-clock time; timeLeftToEnd
     * changes only on ticks and on finish.
     */
    private long currentTimeInMillis;
    private long timerDuration;
    private long timeLeftToEnd;


    public TimerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TimerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerLayout(Context context) {
        super(context);
    }

    @AfterViews
    final void init() {
        int textColor = this.getResources().getColor(R.color.timer_text);
        // The gradient runs vertically over one text height.
        int[] colors = { textColor, textColor, Color.WHITE, Color.WHITE};
        // Colour stops: timer_text over the top half, blending to white between 50 and 65 percent
        // of the text height, then white below; CLAMP keeps the end colours outside that span.
        float[] positions = { 0, 0.5f, 0.65f, 1};

        if (hours != null) {
            Shader textShader = new LinearGradient(0, 0, 0, hours.getPaint().getTextSize(),
                    colors, positions, Shader.TileMode.CLAMP);
            hours.getPaint().setShader(textShader);
        }

        if (minutes != null) {
            Shader textShader = new LinearGradient(0, 0, 0, minutes.getPaint().getTextSize(),
                    colors, positions, Shader.TileMode.CLAMP);
            minutes.getPaint().setShader(textShader);
        }

        if (seconds != null) {
            Shader textShader = new LinearGradient(0, 0, 0, seconds.getPaint().getTextSize(),
                    colors, positions, Shader.TileMode.CLAMP);
            seconds.getPaint().setShader(textShader);
        }
    }

    /**
     * Keeps the total duration so onResume knows a countdown is running.
     */
    public void startCountDownTimer(final long millisInFuture) {
        timerDuration = millisInFuture;
        startTimer(millisInFuture);
    }

    private void startTimer(final long millisInFuture) {
        // Cancelling first stops two timers from writing the fields at once.
        cancel();
        formatTime(millisInFuture);
        startCountDown(millisInFuture);
    }

    private void startCountDown(long millis) {

        // Ticks every 1000 ms; the new timer replaces the reference, so callers cancel the old one
        // first.
        countDownTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeftToEnd = millisUntilFinished;
                formatTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                timeLeftToEnd = 0;
                updateUITimer(0, 0, 0);
                if (onFinishListener != null) {
                    onFinishListener.onFinish();
                }
            }
        };
        countDownTimer.start();
    }

    public CountDownTimer getCountDownTimer() {
        return countDownTimer;
    }

    /**
     * Example: 3,725,000 ms splits into 1 hour, 2 minutes (62 mod 60) and 5 seconds (3725 mod 60).
     */
    public void formatTime(long millisUntilFinished) {
        final long remainingHours = getHours(millisUntilFinished);
        final long remainingMinutes = getMinutes(millisUntilFinished);
        final long remainingSeconds = getSeconds(millisUntilFinished);

        updateUITimer(remainingHours, remainingMinutes, remainingSeconds);
    }

    public long getDays(long millis) {
        return getHours(millis) / 24;
    }

    /**
     * Whole hours, not taken modulo 24: 90,000,000 ms gives 25.
     */
    public long getHours(long millis) {
        return millis / (1000 * 60 * 60);
    }

    public long getMinutes(long millis) {
        return (millis / (1000 * 60)) % 60;
    }

    public long getSeconds(long millis) {
        return (millis / 1000) % 60;
    }

    private void updateUITimer(long hours, long minutes, long seconds) {
        // Pads to two digits, so 5 shows as 05; values of 100 or more print all their digits.
        DecimalFormat df = new DecimalFormat("00");
        if (this.hours != null) {
            this.hours.setText(df.format(hours));
        }
        if (this.minutes != null) {
            this.minutes.setText(df.format(minutes));
        }
        if (this.seconds != null) {
            this.seconds.setText(df.format(seconds));
        }
    }

    /**
     * Zeroing timerDuration makes a later onResume only redraw timeLeftToEnd instead of restarting
     * the countdown.
     */
    public void stopCountDownTimer() {
        cancel();
        timerDuration = 0;
    }

    private void cancel() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * This is used to hold the state of this view when rotation changes. 
     * - store the currentTimeInMillis and timerDuration when state has been saved
     * - re-start the count down from there when view is restored again
     */
    static class SavedState
        extends View.BaseSavedState
    {
        long currentTimeInMillis;
        long timerDuration;
        long timeLeftToEnd;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            long[] data = new long[3];
            in.readLongArray(data);
            currentTimeInMillis = data[0];
            timerDuration = data[1];
            timeLeftToEnd = data[2];
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // The three values go as one long array in the order currentTimeInMillis,
            // timerDuration, timeLeftToEnd, and the Parcel constructor must read them in that same
            // order.
            out.writeLongArray(new long[]
                { currentTimeInMillis, timerDuration, timeLeftToEnd
                });
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // Stores a deadline rather than a remaining span so time spent while the view is gone
        // still counts: 30,000 ms left at elapsed 100,000 gives 130,000.
        ss.currentTimeInMillis = SystemClock.elapsedRealtime() + timeLeftToEnd;
        ss.timerDuration = timerDuration;
        ss.timeLeftToEnd = timeLeftToEnd;
        // The running timer is cancelled so it stops writing to this instance; restore starts a
        // new one.
        cancel();
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        timerDuration = ss.timerDuration;
        currentTimeInMillis = ss.currentTimeInMillis;
        timeLeftToEnd = ss.timeLeftToEnd;

        // Restarts from the saved deadline: restored at elapsed 112,000 with deadline 130,000, the
        // countdown resumes with 18,000 ms.
        onResume();
        
        requestLayout();
    }

    public void onPause() {
        // Records the deadline only; the timer keeps running, and onResume cancels it and restarts
        // from the deadline.
        currentTimeInMillis = SystemClock.elapsedRealtime() + timeLeftToEnd;
    }

    public void onResume() {
        // With no active countdown, only the stored remaining time is shown.
        if (timerDuration == 0) {
            formatTime(timeLeftToEnd);
        } else {
            long delay = currentTimeInMillis - SystemClock.elapsedRealtime();
            // An expired deadline shows zeros without calling the finish listener.
            if (delay <= 0) {
                updateUITimer(0, 0, 0);
            } else {
                cancel();
                startCountDown(delay);
            }
        }
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
