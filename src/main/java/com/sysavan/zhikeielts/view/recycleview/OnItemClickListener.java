/*
 * Callback for a tapped list item, given its view and position.
 */
package com.sysavan.zhikeielts.view.recycleview;

import android.view.View;

public interface OnItemClickListener {
    public void onItemClick(View view, int position);
}
