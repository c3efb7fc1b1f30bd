/*
 * Shows one textbook name per row in a single title view.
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

/**
 * 真题册适配器
 */

public class ReallyQuesBookAdapter extends BaseRecycleListViewAdapter<ReallyQuesListDataBean> {

    public ReallyQuesBookAdapter(RecyclerListView listView, Context context, List<ReallyQuesListDataBean> data) {
        super(listView, context, data);
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.adapter_really_quespack;
    }

    @Override
    protected void onBindView(RecycleViewHolder holder, int position) {
        final ReallyQuesListDataBean ieltsListContent = mData.get(position);
        TextView tv_title = (TextView) holder.getView(R.id.tv_quespack_name);

        // An empty or null name leaves the view untouched, so a recycled row can keep an earlier
        // name.
        if (!TextUtils.isEmpty(ieltsListContent.getTextbookName())) {
            tv_title.setText(ieltsListContent.getTextbookName());
        }

    }


}
