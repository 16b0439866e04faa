/*
 * Grid layout manager that always lays items out right to left and lets an optional header at
 * position 0 and a footer after the last item span the full row width.
 */
package com.garlevan.aminux.adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import java.util.List;

public class MyGridLayoutManager extends GridLayoutManager {

    private int spanCount;
    private List<?> items;
    private boolean hasHeader = false;
    private boolean hasFooter = false;
    public GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            int count = hasHeader ? items.size() + 1 : items.size();
            // With 3 items and a header, count is 4, so position 0 and, when a footer is set,
            // position 4 fill the whole row; every other position takes one column.
            return (position == 0 && hasHeader) ? spanCount : (position == count && hasFooter) ? spanCount : 1;
        }
    };

    public MyGridLayoutManager(Context context, int spanCount, List<?> items) {
        super(context, spanCount);
        this.spanCount = spanCount;
        this.items = items;
        setSpanSizeLookup(spanSizeLookup);
    }

    public void setHasHeader(boolean value) {
        hasHeader = value;
    }

    public void setHasFooter(boolean value) {
        hasFooter = value;
    }

    @Override
    protected boolean isLayoutRTL() {
        return true;
    }

}
