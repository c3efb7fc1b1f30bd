/*
 * Drives an expandable list of past-paper sections. Each group shows a section name, and each
 * child shows one practice in that section with an optional state marker. The marker comes from a
 * map of practice id to status. Group and child counts come from the section list and each
 * section's practices. setStatus only stores the map and does not refresh the list.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.bean.reallyquesbean.ReallyQuesListSecListBean;
import com.sysavan.zhikeielts.bean.reallyquesbean.ReallyQuesListSecPraBean;
import com.sysavan.zhikeielts.view.expandlistview.SimplBaseExpandableListAdapter;

import java.util.List;
import java.util.Map;

/**
 * 真题分组练习Adapter
 */
public class IeltsReallyQuestionListSectionAdapter extends SimplBaseExpandableListAdapter<ReallyQuesListSecListBean> {

    public IeltsReallyQuestionListSectionAdapter(Context mContext, List<ReallyQuesListSecListBean> list) {
        super(mContext, list);
    }

    @Override
    public int getGroupResource() {
        return R.layout.adapter_group_itemview;
    }

    @Override
    public int getChildResource() {
        return R.layout.adapter_child_itemview;
    }

    /**
     * Stores the reference, not a copy, so later changes to the caller's map show up on the next
     * bind.
     */
    public void setStatus(Map<String, Integer> statusMap) {
        this.statuMap = statusMap;
    }

    /**
     * Null until setStatus is called. While it is null, getViewChild hides every state marker.
     */
    Map<String, Integer> statuMap;

    @Override
    public View getViewGroup(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent, ViewHolder holder) {
        ReallyQuesListSecListBean listSectionBean = data.get(groupPosition);
        // Views are found directly on convertView rather than through the holder. An empty name
        // hides the group title instead of showing blank text.
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title_group);
        if (!TextUtils.isEmpty(listSectionBean.getName())) {
            tvTitle.setText(listSectionBean.getName());
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        convertView.setClickable(true);

        return convertView;
    }

    @Override
    public View getViewChild(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent, ViewHolder holder) {
        // The cast means getPractices is not typed with the practice bean, so its elements are
        // assumed to be ReallyQuesListSecPraBean.
        ReallyQuesListSecPraBean listSectionChildBean = (ReallyQuesListSecPraBean) data.get(groupPosition).getPractices().get(childPosition);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_titlel_child);
        TextView tvState = (TextView) convertView.findViewById(R.id.tv_state);
        View sepLine = convertView.findViewById(R.id.sep_ieltes);
        // The last child of each group hides its separator. For example, with three practices,
        // childPosition 2 has no line.
        if (childPosition == data.get(groupPosition).getPractices().size() - 1) {
            sepLine.setVisibility(View.GONE);
        } else {
            sepLine.setVisibility(View.VISIBLE);
        }

        // Hidden by default. Only a stored status of exactly 1 shows the marker; a missing id or
        // any other value keeps it hidden.
        tvState.setVisibility(View.GONE);
        if (statuMap != null) {
            // The practice id is the map key, so the keys given to setStatus must match the values
            // returned by getId.
            Integer state = statuMap.get(listSectionChildBean.getId());
            if (state != null) {
                if (state == 1) {
                    tvState.setVisibility(View.VISIBLE);
                } else {
                    tvState.setVisibility(View.GONE);
                }
            }
        }

        tvTitle.setText(listSectionChildBean.getName());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ReallyQuesListSecListBean listSectionBean = data.get(groupPosition);
        // A null practice list counts as zero children, so the group still appears but expands to
        // nothing.
        return listSectionBean.getPractices() == null ? 0 : listSectionBean.getPractices().size();
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }
}
