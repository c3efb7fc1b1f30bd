/*
 * Shows multiple-choice questions as an expandable list: each group renders one question's
 * material as Markdown, and each child row is one lettered choice with a checkbox. The constructor
 * turns every question's raw JSON choices into labelled choice objects stored on the question, and
 * those objects hold the checked state that binding and clicks read and write. A click on a row
 * changes the model and rebinds the whole list. updateShowMode switches binding between plain text
 * and colouring each choice against correctAnswers.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.bean.AnswerResult;
import com.sysavan.zhikeielts.bean.listening.QuestionDetail;
import com.sysavan.zhikeielts.bean.listening.SelectQuestionChoice;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.markdown.MarkdownView;
import com.sysavan.zhikeielts.view.expandlistview.SimplBaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectQuestionAdapter extends SimplBaseExpandableListAdapter<QuestionDetail> {

    /**
     * Looked up by group position, so it must hold one entry per question in the same order as
     * data.
     */
    private List<AnswerResult> correctAnswers;

    /**
     * The value 1 makes a click exclusive within its question; any other value lets several
     * choices be checked at once.
     */
    private int questionType;

    private boolean isCheckAnswer = false;

    public SelectQuestionAdapter(Context context, List<QuestionDetail> data, List<AnswerResult> correctAnswers, int questionType) {
        super(context, data);
        this.correctAnswers = correctAnswers;
        // Labels come from the index: the choice at index 0 gets "A" and the one at index 2 gets
        // "C". Assigning selectChoices here replaces any list already on the question.
        for (QuestionDetail questionDetail : data) {
            List<JsonElement> choices = questionDetail.choices;
            List<SelectQuestionChoice> selectQuestionChoices = new ArrayList<>();
            for (int i = 0; i < choices.size(); i++) {
                JsonElement choice = choices.get(i);
                char startEle = (char) ('A' + i);
                String result = startEle+"";
                SelectQuestionChoice selectQuestionChoice = new SelectQuestionChoice(choice.getAsString(),result);
                selectQuestionChoices.add(selectQuestionChoice);
            }
            questionDetail.selectChoices = selectQuestionChoices;
        }
        this.questionType = questionType;
    }

    @Override
    public int getGroupResource() {
        return R.layout.adapter_selecet_material;
    }

    @Override
    public int getChildResource() {
        return R.layout.adapter_selecet_choice;
    }

    @Override
    public View getViewGroup(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent, SimplBaseExpandableListAdapter<QuestionDetail>.ViewHolder holder) {
        QuestionDetail questionDetail = data.get(groupPosition);
        MarkdownView mdv_material = (MarkdownView) holder.getView(R.id.mdv_select_material);
        // Without a picture path only the text is loaded; otherwise the path is appended to the
        // media host URL and passed as well.
        if (TextUtils.isEmpty(questionDetail.question.picture)) {
            mdv_material.loadMaterialMdStyle(questionDetail.question.text);
        } else {
            mdv_material.loadMaterialMdStyle(questionDetail.question.text, UrlConfig.MediaHostUrl + questionDetail.question.picture);
        }
        return convertView;
    }

    @Override
    public View getViewChild(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent, SimplBaseExpandableListAdapter<QuestionDetail>.ViewHolder holder) {
        QuestionDetail questionDetail = data.get(groupPosition);
        final List<SelectQuestionChoice> choices = questionDetail.selectChoices;
        final SelectQuestionChoice choice = choices.get(childPosition);
        LinearLayout layout_choice = (LinearLayout) holder.getView(R.id.layout_choice);
        final CheckBox cb_choice = (CheckBox) holder.getView(R.id.cb_choice);
        TextView tv_choice = (TextView) holder.getView(R.id.tv_select_choice);
        // For the second choice this shows "B", three spaces, then the choice text.
        tv_choice.setText(choice.result + "   " + choice.content);
        cb_choice.setChecked(choice.checked);
        // In check mode a checked choice missing from the question's correct answer gets
        // color_ff1b4b, and any choice in the correct answer gets color_00b5e9 whether checked or
        // not. The rest get color_333333. Every branch sets a colour because list rows are reused.
        if(isCheckAnswer){
            if(cb_choice.isChecked()){
                if(!correctAnswers.get(groupPosition).correctAnswer.contains(choice.result)) {
                    tv_choice.setTextColor(context.getResources().getColor(R.color.color_ff1b4b));
                }else{
                    tv_choice.setTextColor(context.getResources().getColor(R.color.color_00b5e9));
                }
            }else if(correctAnswers.get(groupPosition).correctAnswer.contains(choice.result)){
                tv_choice.setTextColor(context.getResources().getColor(R.color.color_00b5e9));
            }else{
                tv_choice.setTextColor(context.getResources().getColor(R.color.color_333333));
            }
        }else{
            tv_choice.setTextColor(context.getResources().getColor(R.color.color_333333));
        }
        layout_choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All choices are cleared first, so the toggle always leaves the clicked choice
                // checked; a second click on it keeps it selected.
                if (questionType == 1) { // 单选题只能选择一个
                    for (SelectQuestionChoice choice : choices) {
                        choice.checked = false;
                    }
                    choice.checked = !choice.checked;
                    cb_choice.setChecked(choice.checked);
                    // Rebinding every row makes the other choices' checkboxes show the cleared
                    // state.
                    notifyDataSetChanged();
                } else {
                    // The model and the checkbox are flipped separately; the rebind then sets the
                    // box from the model again.
                    choice.checked = !choice.checked;
                    cb_choice.setChecked(!cb_choice.isChecked());
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        QuestionDetail questionDetail = data.get(groupPosition);
        // Same size as selectChoices, which the constructor builds one-to-one from choices.
        return questionDetail.choices.size();
    }

    /**
     * Changes only the colouring; checked state and click handling stay the same.
     */
    public void updateShowMode(boolean isCheck){
        isCheckAnswer = isCheck;
        notifyDataSetChanged();
    }
}
