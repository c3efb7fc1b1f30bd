/*
 * Shows an answer report as an expandable list. Each group is one question with its name and
 * markdown body, and each child is one answered blank with the user's answer, a right or wrong
 * mark and, when wrong, the correct answer. Groups are read from data in reverse order, so group 0
 * is the last element. When a group row is clicked, questionIds is indexed by group position
 * directly to open that question's analysis. Child rows and child counts find their group item
 * with the same reversed index, computed from the size of questionIds.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.bean.AnswerQuestionDetail;
import com.sysavan.zhikeielts.bean.AnswerReportDetail;
import com.sysavan.zhikeielts.bean.AnswerResult;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.markdown.MarkdownView;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.view.expandlistview.SimplBaseExpandableListAdapter;

import java.util.List;

public class AnswerReportAdapter extends SimplBaseExpandableListAdapter<AnswerQuestionDetail> {

    /**
     * Question ids in group order. Their count also drives the reversed index into data in
     * getViewChild and getChildrenCount.
     */
    private List<String> questionIds;

    public AnswerReportAdapter(Context context, List<String> ids, List<AnswerQuestionDetail> data) {
        super(context, data);
        questionIds = ids;
    }

    @Override
    public int getGroupResource() {
        return R.layout.adapter_report_group;
    }

    @Override
    public int getChildResource() {
        return R.layout.adapter_report_child;
    }

    @Override
    public View getViewGroup(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent, ViewHolder holder) {


        AnswerQuestionDetail detail;
        // Reversed lookup: with 4 items, group 0 maps to data index 3 and group 3 maps to index 0.
        // When the two lists differ in length, the size of data is used, which keeps the index
        // inside data.
        if(data.size() != questionIds.size()){
            detail = data.get(data.size() - groupPosition - 1);
        }else{
            detail = data.get(questionIds.size() - groupPosition - 1);
        }
        final AnswerReportDetail reportDetail = detail.getReportDetail();

        TextView tvGroupTitle = (TextView) convertView.findViewById(R.id.tv_report_title_group);
        MarkdownView tvGroupContent = (MarkdownView) convertView.findViewById(R.id.tv_report_content_group);
        tvGroupTitle.setText(detail.questionName);
        // An empty or null body hides the markdown view. Visibility is set in both branches, so a
        // recycled row does not keep an earlier body.
        if (!TextUtils.isEmpty(reportDetail.questionBody)) {
            tvGroupContent.setVisibility(View.VISIBLE);
            tvGroupContent.loadAnswerAnalysis(reportDetail.questionBody);
        } else {
            tvGroupContent.setVisibility(View.GONE);
        }
        View groupRootView = convertView.findViewById(R.id.root_group_layout);
        // groupPosition is captured here, so a click opens the id at that position in questionIds,
        // not the reversed data index.
        groupRootView.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                LaunchOperate.openAnswerAnalysisA(context, questionIds.get(groupPosition));
            }
        });
        return convertView;
    }

    @Override
    public View getViewChild(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent, ViewHolder holder) {

        AnswerQuestionDetail groupItem = data.get(questionIds.size() - groupPosition - 1);
        AnswerReportDetail reportDetail = groupItem.getReportDetail();
        AnswerResult detail = reportDetail.answerResults.get(childPosition);

        TextView tvCount = (TextView) convertView.findViewById(R.id.tv_report_count_child);
        TextView tvUserAnswer = (TextView) convertView.findViewById(R.id.tv_report_useranswer_child);
        TextView tvRightAnswer = (TextView) convertView.findViewById(R.id.tv_report_rightanswer_child);
        TextView tvResult = (TextView) convertView.findViewById(R.id.tv_report_result_child);

        if (!TextUtils.isEmpty(detail.index)) {
            tvCount.setText(detail.index + ".");
        }
        if (!TextUtils.isEmpty(detail.userAnswer)) {
            tvUserAnswer.setText(detail.userAnswer);
        } else {
            // Cleared explicitly so that a recycled row does not show the previous user answer.
            tvUserAnswer.setText("");
        }
        StringBuilder rightBuilder = new StringBuilder();
        // types 1 and 2 are choice questions, type 3 is completion
        if (reportDetail.questionType == 1 || reportDetail.questionType == 2) {
            // Every correct option is appended with no separator, so a list holding A and C shows
            // as AC.
            for (String correct : detail.correctAnswer) {
                rightBuilder.append(correct);
            }
        }
        if (reportDetail.questionType == 3) {
            // Completion questions show only the first accepted answer, and get(0) requires a
            // non-empty correctAnswer list.
            rightBuilder.append(detail.correctAnswer.get(0));
        }
        // Both branches set every view they touch, because convertView is reused. Only the
        // strike-through flag is toggled.
        if (detail.rightOrWrong) {
            tvResult.setBackgroundResource(R.mipmap.right);
            // Clears the strike-through bit with AND NOT and leaves the paint's other flags as
            // they were.
            tvUserAnswer.getPaint().setFlags(tvUserAnswer.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            tvRightAnswer.setText("");
        } else {
            // Sets the strike-through bit with OR. The right-answer text is filled in only on this
            // wrong branch.
            tvUserAnswer.getPaint().setFlags(tvUserAnswer.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvResult.setBackgroundResource(R.mipmap.wrong);
            tvRightAnswer.setText(rightBuilder.toString());
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same reversed index as getViewChild: with 3 ids, group 0 reads data index 2.
        AnswerQuestionDetail groupItem = data.get(questionIds.size() - groupPosition - 1);
        AnswerReportDetail reportDetail = groupItem.getReportDetail();
        return reportDetail.answerResults.size();
    }

}
