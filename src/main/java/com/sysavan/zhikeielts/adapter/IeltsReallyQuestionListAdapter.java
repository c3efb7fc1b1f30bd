/*
 * Lists IELTS past-paper packages in a recycler list, with one title per row. Decoration depends
 * on position: a header background appears only above the first row, and the separator is hidden
 * under the last row. Both are set explicitly on every bind.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.bean.reallyquesbean.ReallyQuesListDataBean;
import com.sysavan.zhikeielts.view.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhikeielts.view.recycleview.RecycleViewHolder;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.util.List;

/**
 * 雅思真题
 */
public class IeltsReallyQuestionListAdapter extends BaseRecycleListViewAdapter<ReallyQuesListDataBean> {
    public IeltsReallyQuestionListAdapter(RecyclerListView mRecycleView, Context mContext, List<ReallyQuesListDataBean> mData) {
        super(mRecycleView, mContext, mData);
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.adapter_ieltslistcontent_itemview;
    }

    @Override
    protected void onBindView(RecycleViewHolder viewHolder, int position) {
        ReallyQuesListDataBean listContentBean = mData.get(position);
        TextView tvTitle = (TextView) viewHolder.getView(R.id.tv_ieltslistcontent_title);
        View tvEndLine = viewHolder.getView(R.id.sep_line);
        View title_bg = viewHolder.getView(R.id.title_bg);

        // Both branches set visibility because a recycled holder may still carry the state from a
        // different position.
        if (position == 0) {
            title_bg.setVisibility(View.VISIBLE);
        } else {
            title_bg.setVisibility(View.GONE);
        }

        // With a single item, position 0 is both first and last, so the header is shown and the
        // separator is hidden.
        if (position == mData.size() - 1) {
            tvEndLine.setVisibility(View.GONE);
        } else {
            tvEndLine.setVisibility(View.VISIBLE);
        }
        // An empty package name clears the title text.
        if (!TextUtils.isEmpty(listContentBean.getQuestionPackageName())) {
            tvTitle.setText(listContentBean.getQuestionPackageName());
        } else {
            tvTitle.setText("");
        }
    }
}
