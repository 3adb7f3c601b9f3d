/*
 * Replacement for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib, not served by any
 * registry), with the members the app calls: a left menu view behind the window's content; the
 * content slides right to show it (toggle/showMenu) and back to hide it (showContent), or follows
 * a swipe where the touch mode allows one.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;

    /** A swipe opens the menu only when it starts near the left edge. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** A swipe anywhere on the content opens the menu. */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** No swipe opens the menu. */
    public static final int TOUCHMODE_NONE = 2;

    /** The whole window (action bar included) slides. */
    public static final int SLIDING_WINDOW = 0;

    private static final int MARGIN_DP = 48;

    private final FrameLayout behind;
    private View content;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadow;
    private float fadeDegree;
    private boolean menuShowing;
    private float offset;

    private final int touchSlop;
    private float downX;
    private boolean canDrag;
    private boolean dragging;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        behind = new FrameLayout(context);
        behind.setVisibility(INVISIBLE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        // Kept but never read: the menu is always on the left, while the library also supports
        // RIGHT and LEFT_RIGHT menus.
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId, getContext().getTheme());
        invalidate();
    }

    /** The width of the content still showing at the right while the menu is open. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        ((LayoutParams) behind.getLayoutParams()).rightMargin = behindOffset;
        behind.requestLayout();
    }

    /** How much the menu is darkened while the content covers it (0 none, 1 black). */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setMenu(int layoutResId) {
        behind.removeAllViews();
        behind.addView(LayoutInflater.from(getContext()).inflate(layoutResId, behind, false));
    }

    /** Puts this menu in the window's decor view, with the window's former content above it. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // The slideStyle is ignored and the whole decor child slides, as with SLIDING_WINDOW; the
        // library's SLIDING_CONTENT moves only the content view and leaves the action bar in
        // place.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        if (decorChild.getBackground() == null) {
            decorChild.setBackgroundColor(0xffffffff);
        }
        content = decorChild;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        menuShowing = true;
        setOffset(openOffset());
    }

    public void showContent() {
        menuShowing = false;
        setOffset(0);
    }

    private float openOffset() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private void setOffset(float x) {
        offset = x;
        if (content != null) {
            content.setTranslationX(x);
        }
        behind.setVisibility(menuShowing || x > 0 ? VISIBLE : INVISIBLE);
        float open = openOffset() == 0 ? 1 : x / openOffset();
        behind.setAlpha(1 - fadeDegree * (1 - open));
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!dragging) {
            setOffset(menuShowing ? openOffset() : 0);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadow != null && offset > 0) {
            shadow.setBounds((int) offset - shadowWidth, 0, (int) offset, getHeight());
            shadow.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                dragging = false;
                float margin = MARGIN_DP * getResources().getDisplayMetrics().density;
                canDrag = menuShowing ? downX >= offset
                        : touchModeAbove == TOUCHMODE_FULLSCREEN
                        || (touchModeAbove == TOUCHMODE_MARGIN && downX < margin);
                // While open, a touch on the content belongs to the menu: it closes it.
                return menuShowing && canDrag;
            case MotionEvent.ACTION_MOVE:
                if (canDrag && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canDrag) {
            return false;
        }
        float start = menuShowing ? openOffset() : 0;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    setOffset(Math.max(0, Math.min(openOffset(), start + ev.getX() - downX)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && offset > openOffset() / 2) {
                    showMenu();
                } else {
                    showContent();
                }
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }
}
