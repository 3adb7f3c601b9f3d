/*
 * Subclass of TimerLayout that inflates R.layout.timer_layout into itself, binds the hours,
 * minutes and seconds text views into the parent's fields, then runs init() to apply the digit
 * gradients. The build factories give instances created in code the same inflation the framework
 * triggers for views inflated from XML.
 */
package com.landerio.tineol.quiz.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.landerio.tineol.R;

public final class TimerLayout_
    extends TimerLayout
{

    /**
     * Ensures inflation and binding happen once, whether onFinishInflate is called by build, by
     * the framework or by both.
     */
    private boolean mAlreadyInflated_ = false;
    private Context context_;

    public TimerLayout_(Context context) {
        super(context);
        init_();
    }

    public TimerLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TimerLayout_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    private void afterSetContentView_() {
        hours = ((TextView) findViewById(R.id.hours));
        seconds = ((TextView) findViewById(R.id.seconds));
        minutes = ((TextView) findViewById(R.id.minutes));
        // Called after binding; init() skips any field still null, so a layout lacking one of the
        // ids still styles the rest.
        init();
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.timer_layout, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    public static TimerLayout build(Context context) {
        TimerLayout_ instance = new TimerLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static TimerLayout build(Context context, AttributeSet attrs) {
        TimerLayout_ instance = new TimerLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TimerLayout build(Context context, AttributeSet attrs, int defStyle) {
        TimerLayout_ instance = new TimerLayout_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
