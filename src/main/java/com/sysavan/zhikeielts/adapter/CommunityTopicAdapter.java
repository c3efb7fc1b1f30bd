/*
 * Binds community topics into a recycler list with one row per topic, showing only its name. The
 * base adapter inflates the layout returned by getItemLayoutResId and calls onBindView for each
 * position.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.bean.CommunityTopic;
import com.sysavan.zhikeielts.view.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhikeielts.view.recycleview.RecycleViewHolder;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.util.List;

/**
 * 话题
 */
public class CommunityTopicAdapter extends BaseRecycleListViewAdapter<CommunityTopic> {

    public CommunityTopicAdapter(RecyclerListView mRecycleView, Context mContext, List<CommunityTopic> mData) {
        super(mRecycleView, mContext, mData);
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.adapter_community_topic;
    }

    @Override
    protected void onBindView(RecycleViewHolder viewHolder, int position) {
        TextView tvTopicName = (TextView) viewHolder.getView(R.id.tv_topic);
        // Only the topic name is bound; no other field of the topic is shown in the row.
        CommunityTopic communityTopic = mData.get(position);
        tvTopicName.setText(communityTopic.name);
    }
}
