/*
 * Declares one callback that receives two int scroll values, l and t.
 */
package com.sysavan.zhikeielts.widget.scrollview;

public interface OnScrollChangedCallback {

    public void onScroll(int l, int t);
}
