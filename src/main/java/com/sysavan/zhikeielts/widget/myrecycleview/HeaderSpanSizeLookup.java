/*
 * Tells a GridLayoutManager how many columns each position spans by asking the adapter whether
 * that position is a header or footer.
 */
package com.sysavan.zhikeielts.widget.myrecycleview;

import android.support.v7.widget.GridLayoutManager;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private HeaderAndFooterRecyclerViewAdapter adapter;
    private int mSpanSize = 1;

    public HeaderSpanSizeLookup(HeaderAndFooterRecyclerViewAdapter adapter, int spanSize) {
        this.adapter = adapter;
        this.mSpanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        // With a span size of 3, a header or footer returns 3 and fills the row, while an ordinary
        // item returns 1.
        boolean isHeaderOrFooter = adapter.isHeader(position) || adapter.isFooter(position);
        // 头部和尾部占满整行
        return isHeaderOrFooter ? mSpanSize : 1;
    }
}
