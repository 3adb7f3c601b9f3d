/*
 * Replacement for QuickScroll (com.andraskindler.quickscroll, a library no registry serves): a
 * view laid over a ListView whose right-hand strip is a scroller. Touching the strip scrolls the
 * list to the row at the touched share of its height and shows that row's indicator (from the
 * Scrollable) in a box: a popup in the middle of the list for the popup types, beside the finger
 * for the indicator types. The handle types also draw a bar where the list is scrolled to.
 */
package com.andraskindler.quickscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class QuickScroll extends View {

    public static final int TYPE_POPUP = 0;
    public static final int TYPE_INDICATOR = 1;
    public static final int TYPE_POPUP_WITH_HANDLE = 2;
    public static final int TYPE_INDICATOR_WITH_HANDLE = 3;
    public static final int STYLE_NONE = 0;
    public static final int STYLE_HOLO = 1;
    public static final int BLUE_LIGHT = Color.parseColor("#ff33b5e5");
    public static final int BLUE_LIGHT_SEMITRANSPARENT = Color.parseColor("#8033b5e5");

    private static final int STRIP_DP = 30;
    private static final int TEXT_DP = 24;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int type;
    private int style;
    private ListView list;
    private Scrollable scrollable;
    private int fixedSize;
    private int boxColor = BLUE_LIGHT;
    private int boxBorderColor = BLUE_LIGHT_SEMITRANSPARENT;
    private int boxTextColor = Color.WHITE;
    private float boxBorderWidth;
    private float boxScale = 1f;
    private int handleColor = Color.GRAY;
    private int handleBorderColor = Color.DKGRAY;
    private int handlePressedColor = Color.LTGRAY;
    /** The indicator of the touched row; null while the strip is not touched. */
    private String indicator;
    private float touchY;

    public QuickScroll(Context context) {
        this(context, null);
    }

    public QuickScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        boxBorderWidth = density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void init(int type, ListView list, Scrollable scrollable, int style) {
        this.type = type;
        this.list = list;
        this.scrollable = scrollable;
        this.style = style;
        list.setVerticalScrollBarEnabled(false);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                invalidate();
            }
        });
        invalidate();
    }

    /** Makes the box as wide as the given number of characters, whatever the indicator. */
    public void setFixedSize(int characters) {
        fixedSize = characters;
    }

    public void setPopupColor(int backgroundColor, int borderColor, int borderWidthDip,
            int textColor, float sizeScale) {
        setIndicatorColor(backgroundColor, borderColor, textColor);
        boxBorderWidth = borderWidthDip * density;
        boxScale = sizeScale;
    }

    public void setIndicatorColor(int backgroundColor, int borderColor, int textColor) {
        boxColor = backgroundColor;
        boxBorderColor = borderColor;
        boxTextColor = textColor;
    }

    public void setHandlebarColor(int color, int borderColor, int pressedColor) {
        handleColor = color;
        handleBorderColor = borderColor;
        handlePressedColor = pressedColor;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (list == null || list.getAdapter() == null || list.getAdapter().isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getX() < getWidth() - STRIP_DP * density) {
                    return false;
                }
                // fall through: the touch is on the strip
            case MotionEvent.ACTION_MOVE:
                scrollTo(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                indicator = null;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void scrollTo(float y) {
        int count = list.getAdapter().getCount();
        int position = Math.max(0, Math.min(count - 1, (int) (y / getHeight() * count)));
        // The group is always 0 here, for the indicator and the scroll position alike, where the
        // library passes the child and group read from an ExpandableListView's packed position.
        indicator = scrollable.getIndicatorForPosition(position, 0);
        touchY = y;
        list.setSelection(scrollable.getScrollPosition(position, 0));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (list == null) {
            return;
        }
        float strip = STRIP_DP * density;
        float right = getWidth();
        if (style == STYLE_HOLO) {
            paint.setColor(handleBorderColor);
            canvas.drawRect(right - strip / 2 - density, 0, right - strip / 2 + density, getHeight(), paint);
        }
        int count = list.getCount();
        if ((type == TYPE_POPUP_WITH_HANDLE || type == TYPE_INDICATOR_WITH_HANDLE) && count > 0) {
            float top = getHeight() * list.getFirstVisiblePosition() / (float) count;
            float height = Math.max(strip, getHeight() * list.getChildCount() / (float) count);
            paint.setColor(handleBorderColor);
            canvas.drawRect(right - strip + 4 * density, top, right - 4 * density, top + height, paint);
            paint.setColor(indicator != null ? handlePressedColor : handleColor);
            canvas.drawRect(right - strip + 5 * density, top + density, right - 5 * density,
                    top + height - density, paint);
        }
        if (indicator != null) {
            drawBox(canvas, strip);
        }
    }

    private void drawBox(Canvas canvas, float strip) {
        boolean popup = type == TYPE_POPUP || type == TYPE_POPUP_WITH_HANDLE;
        paint.setTextSize(TEXT_DP * density * (popup ? boxScale : 1f));
        float text = fixedSize > 0 ? paint.measureText("W") * fixedSize : paint.measureText(indicator);
        float side = Math.max(paint.getTextSize() * 2, text + paint.getTextSize());
        float cx = popup ? (getWidth() - strip) / 2 : getWidth() - strip - side / 2 - 8 * density;
        float cy = popup ? getHeight() / 2f
                : Math.max(side / 2, Math.min(getHeight() - side / 2, touchY));
        paint.setColor(boxBorderColor);
        canvas.drawRect(cx - side / 2, cy - side / 2, cx + side / 2, cy + side / 2, paint);
        paint.setColor(boxColor);
        canvas.drawRect(cx - side / 2 + boxBorderWidth, cy - side / 2 + boxBorderWidth,
                cx + side / 2 - boxBorderWidth, cy + side / 2 - boxBorderWidth, paint);
        paint.setColor(boxTextColor);
        canvas.drawText(indicator, cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
