/*
 * Sizes itself from the pager adapter's page count, with radius and gap given in dp, and draws the
 * circles in one row that is centred vertically. The pager drives it through the page-change
 * callbacks it installs on itself, and the adapter drives it through adapterObserver. Both paths
 * end in a redraw. currentPage is the state shared by these callbacks, onDraw and the scroll
 * position. setViewPager must be called before setCurrentItem, which uses the pager without a null
 * check.
 */
package com.landerio.tineol.quiz.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * One circle a page of the bound ViewPager, the current page's filled. It follows the pager's
 * page changes and adapter changes, forwards page changes to its listener, and keeps the current
 * circle in view when it sits in a HorizontalScrollView.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final float radius;
    private final float spacing;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private HorizontalScrollView scrollView;
    /**
     * The index drawn filled. It is set by setCurrentItem and onPageSelected, and reset from the
     * pager in notifyDataSetChanged.
     */
    private int currentPage;

    /**
     * Registered on the bound adapter, so adding or removing pages re-measures and redraws the
     * row.
     */
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Pixel sizes scale with display density: at density 2 the radius is 10 px and the gap is
        // 16 px.
        radius = 5 * density;
        spacing = 8 * density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(Color.WHITE);
    }

    private int getCount() {
        // 0 when no pager or no adapter is bound, so onDraw draws nothing and the width is just
        // padding plus 1.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    private float centerX(int page) {
        // Circles sit 2*radius+spacing apart. With paddingLeft 0 and density 2, page 0 is centred
        // at 10 px and page 2 at 10+2*36=82 px.
        return getPaddingLeft() + radius + page * (2 * radius + spacing);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Example at density 2 with no padding and 3 pages: 60 for the circles, plus 2*16 for the
        // gaps, plus 1, gives 93 px. The max stops the gap term going negative when there are 0
        // pages. The extra 1 covers the fraction that the int cast drops.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius
                + Math.max(count - 1, 0) * spacing + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        // resolveSize keeps this size unless the parent's spec fixes or caps it.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circles are centred on half the actual height, whatever the top and bottom padding.
        float cy = getHeight() / 2f;
        for (int i = 0; i < getCount(); i++) {
            // The current page uses the fill paint and the others use the 1 dp white outline. If
            // currentPage is outside the count, no circle is filled.
            canvas.drawCircle(centerX(i), cy, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Unregistering from the old adapter first stops its changes from reaching this indicator
        // after rebinding.
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.getAdapter().unregisterDataSetObserver(adapterObserver);
        }
        viewPager = view;
        // Replaces any listener already on the pager. Other code should listen through this
        // indicator's setOnPageChangeListener, which forwards every event.
        viewPager.setOnPageChangeListener(this);
        // Only the adapter the pager has at this call is observed.
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().registerDataSetObserver(adapterObserver);
        }
        // Picks up the new pager's current item and count straight away.
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Needs a bound pager. currentPage is also set here directly, so the indicator is correct
        // even without a page-change callback.
        viewPager.setCurrentItem(item);
        currentPage = item;
        scrollToCurrent();
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Takes the current item from the pager, or 0 with none, and re-measures because the page
        // count sets the width.
        currentPage = viewPager == null ? 0 : viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    public void setHorizontalScrollView(HorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /** Scrolls the container so that the current circle is in its middle, once laid out. */
    private void scrollToCurrent() {
        if (scrollView == null) return;
        // Posting to the scroll view delays the scroll until the pending layout has run, so the
        // widths are current.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // getLeft is the indicator's offset in its parent. With left 0, a viewport of 100
                // and page 2 at 82, x = 82-50 = 32. Page 0 gives 10-50 = -40, which is clamped to
                // 0.
                int x = (int) (getLeft() + centerX(currentPage)) - scrollView.getWidth() / 2;
                scrollView.smoothScrollTo(Math.max(x, 0), 0);
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only forwarded. Partial scrolling does not change which circle is filled.
        if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // The indicator is updated, scrolled and redrawn before the outside listener hears of the
        // change.
        currentPage = position;
        scrollToCurrent();
        invalidate();
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Forwarded unchanged to the outside listener, if one is set.
        if (listener != null) listener.onPageScrollStateChanged(state);
    }
}
