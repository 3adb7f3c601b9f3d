/*
 * Text view that can slant its text by applying a horizontal skew to the canvas before the normal
 * drawing.
 */
package com.landerio.tineol.quiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.landerio.android.widget.TypeFaceTextView;

public class QuizItemTextView extends TypeFaceTextView {
    private boolean skewed = false;

    public QuizItemTextView(Context context) {
        super(context);
    }

    public QuizItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuizItemTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * invalidate schedules a redraw so the new setting shows at once.
     */
    public void setSkewed(boolean value) {
        this.skewed = value;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A skew x of -0.65 shifts each point left by 0.65 times its y, so a pixel 20 units down
        // moves 13 units left.
        if (skewed) {
            Matrix transformation = new Matrix();
            transformation.postSkew(-0.65f, 0);
            canvas.concat(transformation);
        }
        super.onDraw(canvas);
    }
}
