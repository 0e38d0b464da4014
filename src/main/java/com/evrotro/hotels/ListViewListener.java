/*
 * Slides and fades the search header views in step with the list. It reads how far the list's
 * first child, a placeholder as tall as the header, has moved up, caps that at headerHeight, and
 * gives every header view the same translation and alpha. The views, height and density are set
 * through the setters before scrolling starts; a view left unset is skipped.
 */
package com.evrotro.hotels;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Moves the search header with the list: as the list's placeholder header scrolls up, the
 * header's rows, separators and search button go up with it and fade, and come back as it
 * scrolls back. While the header may not be managed they stay where they are.
 */
public class ListViewListener implements AbsListView.OnScrollListener {
    private Button searchButton;
    private LinearLayout row1, row2, row3;
    private FrameLayout separator1, separator2;
    private int headerHeight;
    /**
     * Starts at 160, the baseline density, so until setDensityDpi is called the fade runs over 150
     * pixels.
     */
    private int densityDpi = 160;
    private boolean canManageHeader = true;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = view.getChildAt(0);
        if (!canManageHeader || first == null) {
            return;
        }
        // Past the placeholder the header is scrolled out by its whole height.
        int scroll = Math.min(firstVisibleItem == 0 ? -first.getTop() : headerHeight, headerHeight);
        // Fully faded after 150dp.
        float alpha = Math.max(0, 1 - scroll / (densityDpi / 160f) / 150);
        for (View headerView : new View[]{row1, separator1, row2, separator2, row3, searchButton}) {
            if (headerView != null) {
                headerView.setTranslationY(-scroll);
                headerView.setAlpha(alpha);
            }
        }
    }

    public void setSearchButton(Button searchButton) {
        this.searchButton = searchButton;
    }

    public void setRow1(LinearLayout row1) {
        this.row1 = row1;
    }

    public void setRow2(LinearLayout row2) {
        this.row2 = row2;
    }

    public void setRow3(LinearLayout row3) {
        this.row3 = row3;
    }

    public void setSeparator1(FrameLayout separator1) {
        this.separator1 = separator1;
    }

    public void setSeparator2(FrameLayout separator2) {
        this.separator2 = separator2;
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public void setDensityDpi(int densityDpi) {
        this.densityDpi = densityDpi;
    }

    public void setCanManageHeader(boolean canManageHeader) {
        this.canManageHeader = canManageHeader;
    }
}
