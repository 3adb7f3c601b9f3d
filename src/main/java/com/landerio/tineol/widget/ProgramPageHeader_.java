/*
 * Subclass that inflates program_page_header into the header, binds the three view fields by id
 * and then runs ProgramPageHeader.init. This way the views exist before init sets the click
 * listener. Inflation happens in onFinishInflate, which the XML inflater calls. The static build
 * methods call it themselves for headers created in code. A flag makes inflation happen only once,
 * even if onFinishInflate is called again.
 */
package com.landerio.tineol.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landerio.tineol.R;

public final class ProgramPageHeader_ extends ProgramPageHeader {

    private Context context_;
    /**
     * Set before inflating, so a second onFinishInflate call does not add the layout twice.
     */
    private boolean mAlreadyInflated_ = false;

    public ProgramPageHeader_(Context context) {
        super(context);
        init_();
    }

    public ProgramPageHeader_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ProgramPageHeader_(Context context, AttributeSet attrs, int defStyle) {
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
        daySwitchControl = ((RelativeLayout) findViewById(R.id.daySwitchControl));
        arrowIcon = ((ImageView) findViewById(R.id.arrowIcon));
        selectedDay = ((TextView) findViewById(R.id.selectedDay));
        // init must follow the binding because it uses daySwitchControl.
        init();
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.program_page_header, this);
            afterSetContentView_();
        }
        // super runs on every call, whether inflation happened now or earlier.
        super.onFinishInflate();
    }

    public static ProgramPageHeader build(Context context) {
        ProgramPageHeader_ instance = new ProgramPageHeader_(context);
        // Views built in code are not given onFinishInflate by an inflater, so it is called here
        // to inflate and bind.
        instance.onFinishInflate();
        return instance;
    }

    public static ProgramPageHeader build(Context context, AttributeSet attrs) {
        ProgramPageHeader_ instance = new ProgramPageHeader_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ProgramPageHeader build(Context context, AttributeSet attrs, int defStyle) {
        ProgramPageHeader_ instance = new ProgramPageHeader_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
