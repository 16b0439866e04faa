/*
 * Checks the span sizes the grid manager gives with three columns and four items as the header and
 * footer are switched on.
 */
package com.garlevan.aminux;

import android.support.v7.widget.GridLayoutManager;

import com.garlevan.aminux.adapters.MyGridLayoutManager;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class MyGridLayoutManagerTest extends Screens {

    @Test
    public void aHeaderAndAFooterFillTheRowAndItemsTakeOneSpan() {
        MyGridLayoutManager manager = new MyGridLayoutManager(app, 3, Arrays.asList(1, 2, 3, 4));
        GridLayoutManager.SpanSizeLookup spans = manager.getSpanSizeLookup();
        // Without a header, position 0 is an item and takes one span.
        assertEquals(1, spans.getSpanSize(0));
        manager.setHasHeader(true);
        // With a header, position 0 fills all 3 spans and the items sit at positions 1 to 4.
        assertEquals(3, spans.getSpanSize(0));
        assertEquals(1, spans.getSpanSize(1));
        assertEquals(1, spans.getSpanSize(4));
        // Position 5, just past the items, takes one span until a footer is set; then it fills the
        // row.
        assertEquals(1, spans.getSpanSize(5));
        manager.setHasFooter(true);
        assertEquals(3, spans.getSpanSize(5));
    }
}
