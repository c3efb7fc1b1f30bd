/*
 * Callback for a long-pressed list item, returning a boolean result.
 */
package com.sysavan.zhikeielts.view.recycleview;

import android.view.View;

public interface OnItemLongClickListener {
    public boolean onItemLongClick(View view, int position);
}
