/*
 * Replacement for QuickScroll's Scrollable (com.andraskindler.quickscroll, a library no registry
 * serves): what an adapter tells the QuickScroll about its rows.
 */
package com.andraskindler.quickscroll;

public interface Scrollable {

    /** The text the scroller shows while the given row is touched. */
    String getIndicatorForPosition(int childposition, int groupposition);

    /** The list position the scroller moves to for the given row. */
    int getScrollPosition(int childposition, int groupposition);
}
