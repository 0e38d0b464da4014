/*
 * Gives a GridView a full-width header row. addHeaderView wraps the view in a FrameLayout measured
 * to the grid's inner width. setAdapter wraps the given adapter so that the first row holds that
 * frame plus invisible fillers of the same height, which shifts every item position by the column
 * count. Without a header, the adapter is passed on unchanged.
 */
package com.evrotro.hotels.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A GridView with a header above its items across the whole row. The header takes the first row,
 * numColumns positions, so with 3 columns the first item is at position 3.
 */
public class HeaderGridView extends GridView {
    private FrameLayout header;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must come before setAdapter.
     */
    public void addHeaderView(View view) {
        // The frame measures itself at the grid's width minus padding, so it spans all columns
        // even though the grid places it in the first cell, and it draws over the invisible
        // fillers next to it.
        header = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        };
        header.addView(view);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Only an adapter set after addHeaderView is wrapped; one set earlier keeps its positions
        // unshifted.
        super.setAdapter(header == null ? adapter : new HeaderAdapter(adapter));
    }

    private int getColumns() {
        // getNumColumns can be below 1 while the column count is not yet known, so at least one
        // header slot is kept.
        return Math.max(1, getNumColumns());
    }

    /**
     * Puts the header and empty cells of its height before the items of the wrapped adapter.
     */
    private class HeaderAdapter implements ListAdapter {
        private final ListAdapter adapter;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            // Example: 3 columns and 10 items give 13 positions.
            return getColumns() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            // Header and filler positions hold no data; with 3 columns, position 5 maps to item 2.
            return position < getColumns() ? null : adapter.getItem(position - getColumns());
        }

        @Override
        public long getItemId(int position) {
            return position < getColumns() ? -1 : adapter.getItemId(position - getColumns());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                // The same frame instance is returned every time, never a recycled view.
                return header;
            }
            if (position < getColumns()) {
                View filler = new View(getContext()) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        // Takes the header's measured height, so every cell in the first row is as
                        // tall as the header.
                        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
                    }
                };
                filler.setVisibility(INVISIBLE);
                return filler;
            }
            return adapter.getView(position - getColumns(), convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            // ITEM_VIEW_TYPE_IGNORE keeps the header and fillers out of view recycling, so the
            // wrapped adapter never gets one of them as convertView.
            return position < getColumns() ? ITEM_VIEW_TYPE_IGNORE : adapter.getItemViewType(position - getColumns());
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean isEmpty() {
            // Never empty, because the header row is always present even with no items.
            return false;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // The header and fillers can't be clicked or selected.
            return position >= getColumns() && adapter.isEnabled(position - getColumns());
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to the wrapped adapter, so its notifyDataSetChanged refreshes the grid
            // directly.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
