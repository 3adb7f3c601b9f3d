/*
 * Strokes part of a square outline. onSizeChanged rebuilds the path and hands it to one
 * PathMeasure, and onDraw uses that measure to cut out the segment for the current progress on
 * every draw. setProgress and switchDirection only store state and invalidate, so what shows
 * always follows the last size change and the current fields.
 */
package com.landerio.tineol.quiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a progress of 0–100 along the outline of a square, clockwise from the top left corner.
 * After switchDirection() the drawn part is anchored at the end of the outline instead of its
 * start, so a progress running back to 0 shrinks from the start onward.
 */
public class SquareProgressView extends View {

    /**
     * Converted to pixels in init with the display density, so 4 dp is 4 px at density 1 and 12 px
     * at density 3.
     */
    private static final float STROKE_WIDTH_DP = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path outline = new Path();
    private final Path segment = new Path();
    private final PathMeasure pathMeasure = new PathMeasure();

    private float progress;
    private boolean reversed;

    public SquareProgressView(Context context) {
        super(context);
        init();
    }

    public SquareProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SquareProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(STROKE_WIDTH_DP * getResources().getDisplayMetrics().density);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Clamped to 0..100, so 150 draws the whole outline and -5 draws nothing.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /**
     * Toggles, so two calls restore the original anchoring.
     */
    public void switchDirection() {
        reversed = !reversed;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stroke is centred on the path, so the outline is inset by half its width.
        float inset = paint.getStrokeWidth() / 2;
        outline.reset();
        outline.moveTo(inset, inset);
        outline.lineTo(w - inset, inset);
        outline.lineTo(w - inset, h - inset);
        outline.lineTo(inset, h - inset);
        outline.close();
        pathMeasure.setPath(outline, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float length = pathMeasure.getLength();
        // Example: a 100x100 view at density 1 has a 4 px stroke, so the inset is 2 and each side
        // is 96. close() adds the left edge, giving a length of 384, and progress 25 gives 96, the
        // top edge.
        float drawn = length * progress / 100f;
        segment.reset();
        if (reversed) {
            // With the same numbers the segment runs from 288 to 384, which is the left edge from
            // the bottom left corner up to the top left.
            pathMeasure.getSegment(length - drawn, length, segment, true);
        } else {
            pathMeasure.getSegment(0, drawn, segment, true);
        }
        canvas.drawPath(segment, paint);
    }
}
