/*
 * Binds TopicListBean.SubjectListData items into rows that show each item's tag alias and question
 * count. A tap on a row opens the special topic screen with that item's tag, subject and question
 * type ids. Rows whose tagId is null keep their place in the list but hide their title, count,
 * arrow and divider.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.bean.TopicListBean;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.view.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhikeielts.view.recycleview.RecycleViewHolder;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.util.List;

/**
 *
 * 专项题库列表适配器
 *
 */
public class TopicListAdapter extends BaseRecycleListViewAdapter<TopicListBean.SubjectListData> {

    public TopicListAdapter(RecyclerListView rv, Context context, List<TopicListBean.SubjectListData> data) {
        super(rv, context, data);
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.adapter_read_heart_speak_write_itemview;
    }

    @Override
    protected void onBindView(RecycleViewHolder holder, int position) {
        final TopicListBean.SubjectListData topicListBean = mData.get(position);
        RelativeLayout rootLayout = (RelativeLayout) holder.getView(R.id.root_layout);
        TextView tvItemsTitle = (TextView) holder.getView(R.id.tv_bank_items_title);
        TextView tvItemsNumbers = (TextView) holder.getView(R.id.tv_bank_items_numbers);
        ImageView ivRightBlue = (ImageView) holder.getView(R.id.iv_right_arrow_blue);
        View line = holder.getView(R.id.line_right_arrow_blue);

        // The divider under a row is hidden only on the last row; the else branch is needed
        // because row views are reused and a row may have been last before.
        if (position == mData.size() - 1) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }

        // A null tagId hides the row's content and its divider even when it is not the last row.
        // The visible branch restores the three content views but leaves the divider as the
        // last-row check above set it.
        if (topicListBean.getTagId() == null) {
            tvItemsTitle.setVisibility(View.GONE);
            tvItemsNumbers.setVisibility(View.GONE);
            ivRightBlue.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            tvItemsTitle.setVisibility(View.VISIBLE);
            tvItemsNumbers.setVisibility(View.VISIBLE);
            ivRightBlue.setVisibility(View.VISIBLE);
        }

        // The text is set even on hidden rows, so a reused view always carries the current item's
        // values.
        tvItemsTitle.setText(topicListBean.getTagAlias());
        tvItemsNumbers.setText("包含题目数：" + topicListBean.getCount());

        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // The three ids are read from the item captured at bind time, so each row opens
                // the screen for its own item.
                LaunchOperate.openTopicListSpecialActivity(mContext, topicListBean.getTagId(),
                        topicListBean.getSubjectId(), topicListBean.getQuestionTypeId());
            }
        });
    }
}
