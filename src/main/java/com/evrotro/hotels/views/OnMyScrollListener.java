/*
 * Mirrors AbsListView.OnScrollListener.onScroll with one more int, extra, and adds a callback for
 * header taps.
 */
package com.evrotro.hotels.views;

import android.widget.AbsListView;

/**
 * Scrolls and header taps of the hotel detail's pages, passed on to the detail.
 */
public interface OnMyScrollListener {
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int extra);
    void onHeaderClick();
}
