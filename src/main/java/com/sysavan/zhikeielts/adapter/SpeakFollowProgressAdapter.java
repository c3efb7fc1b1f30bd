/*
 * Shows one checkbox circle per read-along item, checked once that item has a cdnUrl, and narrows
 * the items when they would not fit the screen width. The constructor computes itemWidth once from
 * the data size, and binding applies it only when narrowing was needed.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.bean.SpeakFollowItem;
import com.sysavan.zhikeielts.utils.ScreenUtil;
import com.sysavan.zhikeielts.view.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhikeielts.view.recycleview.RecycleViewHolder;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.util.List;

public class SpeakFollowProgressAdapter extends BaseRecycleListViewAdapter<SpeakFollowItem> {

    public SpeakFollowProgressAdapter(RecyclerListView recyclerListView, Context context, List<SpeakFollowItem> data) {
        super(recyclerListView, context, data);

        //重新计算Item的宽度
        int maxMeasurdeWidth = ScreenUtil.widthPixels - ScreenUtil.dp2px(12);
        int convertViewWidth = ScreenUtil.dp2px(40);//计算出每个元素的占位大小
        int neededWidth = convertViewWidth * (data.size() + 1);//算出最终需要的占位总宽
        if (neededWidth > maxMeasurdeWidth) {
            //如果ConvertView计算出来的宽度超过最大的值，需要重新计算
            itemWidth = maxMeasurdeWidth / (data.size() + 1);
        }

    }


    /**
     * Its initializer runs before the constructor body, so the value set there is kept; 0 means no
     * narrowing.
     */
    private int itemWidth = 0;

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.adapter_speakfollow_item_circle;
    }

    @Override
    protected void onBindView(RecycleViewHolder holder, int position) {
        LinearLayout layout_item_root = (LinearLayout) holder.getView(R.id.layout_item_root);
        CheckBox speak_follow_number = (CheckBox) holder.getView(R.id.speak_follow_number);

        if (itemWidth > 0) {
            //宽度需要压缩时使用重新计算的Item宽度
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) layout_item_root.getLayoutParams();
            layoutParams.width = itemWidth;
            layout_item_root.requestLayout();
        }

        SpeakFollowItem item = mData.get(position);
        speak_follow_number.setChecked(!TextUtils.isEmpty(item.cdnUrl));


    }
}
