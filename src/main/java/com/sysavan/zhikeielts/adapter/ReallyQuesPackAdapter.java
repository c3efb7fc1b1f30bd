/*
 * Binds a list of question-package entries to rows that share one layout, showing each entry's
 * package name in the row's title view. The base list adapter owns the backing list and the view
 * holder, and it calls the two overrides: one to get the layout id and one to fill a row by
 * position.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.bean.reallyquesbean.ReallyQuesListDataBean;
import com.sysavan.zhikeielts.view.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhikeielts.view.recycleview.RecycleViewHolder;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.util.List;

public class ReallyQuesPackAdapter extends BaseRecycleListViewAdapter<ReallyQuesListDataBean> {

    public ReallyQuesPackAdapter(RecyclerListView mListView, Context mContext, List<ReallyQuesListDataBean> data) {
        super(mListView, mContext,  data);
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        // The view type is ignored, so every row inflates this same layout.
        return R.layout.adapter_really_quespack;
    }

    @Override
    protected void onBindView(RecycleViewHolder holder, int position) {
        ReallyQuesListDataBean ieltsListContent = mData.get(position);
        //标题
        TextView tvTitle = (TextView) holder.getView(R.id.tv_quespack_name);
        // A null or empty name skips the update, so a recycled row keeps whatever title it showed
        // before.
        if (!TextUtils.isEmpty(ieltsListContent.getQuestionPackageName())) {
            tvTitle.setText(ieltsListContent.getQuestionPackageName());
        }
    }
}
