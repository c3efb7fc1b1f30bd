/*
 * Lists answer analyses, one row per question, each rendered as Markdown. The base adapter
 * supplies the list and holder, and each bind hands the question's analysis text to the
 * MarkdownView in that row.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.bean.listening.QuestionDetail;
import com.sysavan.zhikeielts.markdown.MarkdownView;
import com.sysavan.zhikeielts.view.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhikeielts.view.recycleview.RecycleViewHolder;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.util.List;

public class SelectAnswerAnalysisAdapter extends BaseRecycleListViewAdapter<QuestionDetail> {

    public SelectAnswerAnalysisAdapter(RecyclerListView mListView, Context mContext, List<QuestionDetail> data) {
        super(mListView, mContext, data);
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.adapter_select_answer_analysis;
    }

    @Override
    protected void onBindView(RecycleViewHolder holder, int position) {

        QuestionDetail detail = mData.get(position);

        MarkdownView mdvSelectAnswer = (MarkdownView) holder.getView(R.id.mdv_select_answeranalysis);

        // answer_analysis is read without a null check, so every question in the list needs an
        // analysis object with text set.
        mdvSelectAnswer.loadMaterialMdStyle(detail.answer_analysis.text);


    }
}
