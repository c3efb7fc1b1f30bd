/*
 * Feeds a two-level expandable list where each group row shows a practice's name and each child
 * row shows one of that practice's questions. Children are looked up by group index and then
 * question index in the same data list, so getChildrenCount has to agree with each question list.
 * The marker on each question comes from a separately supplied id-to-state map, which updateState
 * swaps in before rebinding every row.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.bean.reallyquesbean.ReallyQuesListSecPraBean;
import com.sysavan.zhikeielts.bean.reallyquesbean.ReallyQuesListSecQuesBean;
import com.sysavan.zhikeielts.view.expandlistview.SimplBaseExpandableListAdapter;

import java.util.List;
import java.util.Map;

/**
 * 类说明 一级跟读Adapter
 */
public class SpeakFollowSectionAdapter extends SimplBaseExpandableListAdapter<ReallyQuesListSecPraBean> {

    /**
     * Keyed by question id as a string. It stays null until updateState is first called, and while
     * null no marker is shown.
     */
    private Map<String, Integer> questionStateMap;

    public SpeakFollowSectionAdapter(Context context, List<ReallyQuesListSecPraBean> data) {
        super(context, data);
    }

    @Override
    public int getGroupResource() {
        return R.layout.adapter_speak_follow_practise;
    }

    @Override
    public int getChildResource() {
        return R.layout.adapter_speak_follow_question;
    }

    @Override
    public View getViewGroup(int groupPosition, boolean isExpanded, View convertView, ViewGroup
            parent, ViewHolder holder) {

        final ReallyQuesListSecPraBean secPraBean = data.get(groupPosition);

        final TextView tvTitle = (TextView) holder.getView(R.id.tv_pra_name);
        tvTitle.setText(secPraBean.getName());

        convertView.setClickable(true);
        return convertView;
    }

    @Override
    public View getViewChild(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent, final ViewHolder holder) {

        final TextView tvQuestionName = (TextView) holder.getView(R.id.tv_section_name);
        final TextView tvStatus = (TextView) holder.getView(R.id.tv_state);
        final TextView tvLine = (TextView) holder.getView(R.id.sep_line);

        ReallyQuesListSecPraBean secPraBean = data.get(groupPosition);
        List<ReallyQuesListSecQuesBean> questions = secPraBean.getQuestions();
        ReallyQuesListSecQuesBean quesBean = questions.get(childPosition);
        tvQuestionName.setText(quesBean.getName());

        // The divider is hidden only under a group's final question; with three questions, only
        // child index 2 has none.
        if (childPosition == questions.size() - 1) {
            tvLine.setVisibility(View.GONE);
        } else {
            tvLine.setVisibility(View.VISIBLE);
        }
        // Reset first because row views are reused. Only a state of exactly 1 turns it back on:
        // {"42": 1} shows it for question id 42, while 0 or a missing key leaves it hidden.
        tvStatus.setVisibility(View.GONE);

        if (questionStateMap != null) {
            Integer state = questionStateMap.get(String.valueOf(quesBean.getId()));
            if (state != null && state == 1) {
                tvStatus.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Replaces the map reference rather than merging into it, then rebinds every visible row.
     */
    public void updateState(Map<String, Integer> stateMap) {
        questionStateMap = stateMap;
        notifyDataSetChanged();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ReallyQuesListSecPraBean secPraBean = data.get(groupPosition);
        // A practice with a null question list reports no children, so getViewChild is never asked
        // for one.
        return secPraBean.getQuestions() == null ? 0 : secPraBean.getQuestions().size();
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }
}
