/*
 * Backs a list of recommended hot posts with the notice-item row layout. It relies on the base
 * adapter's list and holder, and each bind looks up the title, content and time views by id.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.bean.RecommendHotPostBean;
import com.sysavan.zhikeielts.view.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhikeielts.view.recycleview.RecycleViewHolder;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.util.List;

public class RecommendHotPostAdapter extends BaseRecycleListViewAdapter<RecommendHotPostBean> {

    public RecommendHotPostAdapter(RecyclerListView mListView, Context mContext, List<RecommendHotPostBean> data) {
        super(mListView, mContext, data);
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        // This layout is shared with notices, so the three view ids looked up below must exist in
        // it.
        return R.layout.adapter_notice_item;
    }

    @Override
    protected void onBindView(RecycleViewHolder holder, int position) {
        TextView tvNoticeTitle = (TextView) holder.getView(R.id.tv_notice_title);
        TextView tvNoticeContent = (TextView) holder.getView(R.id.tv_notice_content);
        TextView tvNoticeTime = (TextView) holder.getView(R.id.tv_notice_time);
    }
}
