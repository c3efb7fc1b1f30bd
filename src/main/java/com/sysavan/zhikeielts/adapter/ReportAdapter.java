/*
 * Shows a test report as an expandable list. Each group is a titled section with optional Markdown
 * notes, and each child is one question comparing the user's answer with the accepted answers. The
 * generic expandable base adapter inflates the layouts named by the two resource getters and
 * passes convertView to the view methods, while the count methods give it the shape of the tree.
 * checkAnswer decides correctness, and the child view uses the result to pick the right or wrong
 * icon and the strike-through.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.bean.ReportAnswerBean;
import com.sysavan.zhikeielts.markdown.MDProcessor;
import com.sysavan.zhikeielts.view.expandlistview.SimplBaseExpandableListAdapter;

import java.util.List;

public class ReportAdapter extends SimplBaseExpandableListAdapter<ReportAnswerBean> {

    public ReportAdapter(Context context, List<ReportAnswerBean> data) {
        super(context, data);
    }

    /**
     * 设置父节点的展示资源
     */
    @Override
    public int getGroupResource() {
        return R.layout.adapter_report_group;
    }

    /**
     * 设置子节点的展示资源
     */
    @Override
    public int getChildResource() {
        return R.layout.adapter_report_child;
    }

    /**
     * 父节点Item展示效果
     */
    @Override
    public View getViewGroup(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent, ViewHolder conentHolder) {

        // data is the base adapter's list, indexed directly by groupPosition.
        ReportAnswerBean reportBean = (ReportAnswerBean) data.get(groupPosition);


        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_report_title_group);
        TextView tvContent = (TextView) convertView.findViewById(R.id.tv_report_content_group);
        //赋值
        tvTitle.setText(reportBean.getTitle());
        // The content must be non-null because trim() is called on it. Whitespace-only content
        // hides the view.
        if (!TextUtils.isEmpty(reportBean.getContent().trim())) {

            tvContent.setVisibility(View.VISIBLE);

            // Markdown is first converted to an HTML string, then Html.fromHtml turns it into
            // styled text.
            String text = MDProcessor.getInstance().mark(reportBean.getContent());
            tvContent.setText(Html.fromHtml(text));
        } else {
            tvContent.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 子节点Item展示效果
     */
    @Override
    public View getViewChild(int groupPosition,
                             int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent, ViewHolder conentHolder) {
        ReportAnswerBean.DataBean reportBeanEnty = (ReportAnswerBean.DataBean) data.get(groupPosition).getData().get(childPosition);

        TextView tvCount = (TextView) convertView.findViewById(R.id.tv_report_count_child);
        TextView tvUserAnswer = (TextView) convertView.findViewById(R.id.tv_report_useranswer_child);
        TextView tvRightAnswer = (TextView) convertView.findViewById(R.id.tv_report_rightanswer_child);
        TextView tvResultAnswer = (TextView) convertView.findViewById(R.id.tv_report_result_child);

        if (!TextUtils.isEmpty(reportBeanEnty.getIndex())) {
            // For example, index "3" shows as "3.".
            tvCount.setText(reportBeanEnty.getIndex() + ".");
        }

        // An empty answer or the literal text "null" counts as unanswered and shows as wrong, next
        // to the first accepted answer. getRight() needs at least one element here and in the
        // wrong branch below.
        if (TextUtils.isEmpty(reportBeanEnty.getUserWrite()) || "null".equals(reportBeanEnty.getUserWrite())
                || "".equals(reportBeanEnty.getUserWrite())) {
            tvUserAnswer.setText("");
            // Flags are reset because rows are recycled, so a strike-through from another row
            // cannot carry over. Only the strike-through flag is cleared.
            tvUserAnswer.getPaint().setFlags(tvUserAnswer.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            tvRightAnswer.setText(reportBeanEnty.getRight().get(0));
            tvResultAnswer.setBackgroundResource(R.mipmap.wrong);
        } else {
            // Only reached with a non-empty answer, which keeps the user argument non-null for
            // checkAnswer.
            if (checkAnswer(reportBeanEnty.getRight(), reportBeanEnty.getUserWrite())) {
                tvUserAnswer.setText(reportBeanEnty.getUserWrite());
                tvUserAnswer.getPaint().setFlags(tvUserAnswer.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                tvRightAnswer.setText("");
                tvResultAnswer.setBackgroundResource(R.mipmap.right);
            } else {
                tvUserAnswer.setText(reportBeanEnty.getUserWrite());
                // A wrong answer is struck through, with the first accepted answer shown beside
                // it.
                tvUserAnswer.getPaint().setFlags(tvUserAnswer.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                tvRightAnswer.setText(reportBeanEnty.getRight().get(0));
                tvResultAnswer.setBackgroundResource(R.mipmap.wrong);
            }
        }

        return convertView;
    }

    /**
     * 设置子节点比数
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        ReportAnswerBean reportBean = (ReportAnswerBean) data.get(groupPosition);
       // A null child list counts as zero children, so that group expands to no rows.
       return reportBean.getData() == null ? 0 :reportBean.getData().size();
    }

    /**
     * 判断答案是否正确
     */
    boolean checkAnswer(List<String> right, String user) {
        // True if the user answer equals any accepted answer, ignoring case. With right ["Paris",
        // "paris city"], the user answer "PARIS" gives true and "Lyon" gives false. An empty list
        // gives false.
        boolean result = false;

        for (int i = 0; i < right.size(); i++) {
            if (user.equalsIgnoreCase(right.get(i))) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int getGroupCount() {

        // One group per report section in the backing list.
        return data.size();
    }
}
