/*
 * Recycler adapter over a list of question strings, inflating the input-type answer layout for
 * every row.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.markdown.MarkdownView;
import com.sysavan.zhikeielts.view.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhikeielts.view.recycleview.RecycleViewHolder;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.util.List;

/**
 * 输入题Adapter
 */
public class InputQuestionAdapter extends BaseRecycleListViewAdapter<String> {

    public InputQuestionAdapter(RecyclerListView mRecycleView, Context mContext, List<String> mData) {
        super(mRecycleView, mContext, mData);
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        // The viewType argument is ignored, so every row uses the same layout.
        return R.layout.adapter_inputtype_answer;
    }

    @Override
    protected void onBindView(RecycleViewHolder viewHolder, int position) {
        String question = mData.get(position);
        MarkdownView questionMV = (MarkdownView) viewHolder.getView(R.id.question_mwv);
    }


}
