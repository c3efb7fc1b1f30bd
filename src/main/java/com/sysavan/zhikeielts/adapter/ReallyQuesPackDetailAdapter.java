/*
 * Fills a list of section entries, one row per entry, using the same row layout as the package
 * list and showing each entry's name. The base adapter owns the list and calls these overrides for
 * each position.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.bean.reallyquesbean.ReallyQuesListSecListBean;
import com.sysavan.zhikeielts.view.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhikeielts.view.recycleview.RecycleViewHolder;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.util.List;

public class ReallyQuesPackDetailAdapter extends BaseRecycleListViewAdapter<ReallyQuesListSecListBean> {

    public ReallyQuesPackDetailAdapter(RecyclerListView mListView, Context mContext, List<ReallyQuesListSecListBean> data) {
        super(mListView, mContext,  data);
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        // This is the package adapter's layout, so both lists share the title view id read below.
        return R.layout.adapter_really_quespack;
    }

    @Override
    protected void onBindView(RecycleViewHolder holder, int position) {
        ReallyQuesListSecListBean section = mData.get(position);

        //标题
        TextView tvTitle = (TextView) holder.getView(R.id.tv_quespack_name);
        // A null or empty name leaves the view untouched, so text from a recycled row stays.
        if (!TextUtils.isEmpty(section.getName())) {
            tvTitle.setText(section.getName());
        }
    }
}
