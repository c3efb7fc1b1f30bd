/*
 * Lists practice sections grouped by subject. It draws a subject header above the first row of
 * each run and a separator between rows of the same run. A label on each row comes from a status
 * map that updateStatus replaces. Grouping only compares neighbouring items, so the backing list
 * must already keep equal subject ids next to each other.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.bean.reallyquesbean.ReallyQuesListSecPraBean;
import com.sysavan.zhikeielts.view.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhikeielts.view.recycleview.RecycleViewHolder;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.util.List;
import java.util.Map;

public class ReallyQuesSectionAdapter extends BaseRecycleListViewAdapter<ReallyQuesListSecPraBean> {



    public ReallyQuesSectionAdapter(RecyclerListView mListView, Context mContext, List<ReallyQuesListSecPraBean> data) {
        super(mListView, mContext,  data);
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.adapter_really_ques_section;
    }

    /**
     * Keyed by section id, where a value of 1 shows the state label. The map is null until
     * updateStatus is first called.
     */
    private Map<String,Integer> quesStatus;

    public void updateStatus(Map<String,Integer> map) {

        quesStatus = map;

        notifyDataSetChanged();
    }

    @Override
    protected void onBindView(RecycleViewHolder holder, int position) {
        ReallyQuesListSecPraBean section = mData.get(position);

        TextView tvPraName = (TextView) holder.getView(R.id.tv_pra_name);
        TextView tvSectionName = (TextView) holder.getView(R.id.tv_section_name);
        TextView tvStatus = (TextView) holder.getView(R.id.tv_state);
        View sepLine = holder.getView(R.id.sep_line);

        if (!TextUtils.isEmpty(section.getName())) {
            tvSectionName.setText(section.getName());
        }

        // A separator shows only between two rows of the same subject, and the last row never has
        // one. For subject ids [5, 5, 6], row 0 gets a separator and rows 1 and 2 do not.
        if (position == (mData.size() - 1)) {

            sepLine.setVisibility(View.GONE);

        } else {
            ReallyQuesListSecPraBean nextSec = mData.get(position + 1);
            if (section.getSubjectId() == nextSec.getSubjectId()) {

                sepLine.setVisibility(View.VISIBLE);

            } else {
                sepLine.setVisibility(View.GONE);
            }
        }

        // The header appears on the first row of each subject run. With [5, 5, 6] it shows on rows
        // 0 and 2 and hides on row 1.
        if (position == 0) {
            tvPraName.setVisibility(View.VISIBLE);
        } else {

            ReallyQuesListSecPraBean preSec = mData.get(position - 1);
            if (section.getSubjectId() == preSec.getSubjectId()) {

                tvPraName.setVisibility(View.GONE);

            } else {
                tvPraName.setVisibility(View.VISIBLE);
            }
        }

        // Ids 5 to 8 map to listening, reading, writing and speaking. Any other id leaves the
        // header text as it was.
        switch (section.getSubjectId()) {
            case 5:

                tvPraName.setText("听力");

                break;
            case 6:

                tvPraName.setText("阅读");

                break;
            case 7:
                tvPraName.setText("写作");

                break;
            case 8:
                tvPraName.setText("口语");

                break;
        }

        // The label is hidden first so a recycled row can't keep it. A missing map entry or any
        // value other than 1 leaves it hidden.
        tvStatus.setVisibility(View.GONE);
        if (quesStatus != null) {
            Integer status = quesStatus.get(section.getId());
            if (status != null && status == 1) {
                tvStatus.setVisibility(View.VISIBLE);
            }
        }


    }
}
