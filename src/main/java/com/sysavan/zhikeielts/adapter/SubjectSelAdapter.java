/*
 * Binds a single-choice list of subject tags using checkboxes. The choice is held in two static
 * fields on other classes as well as in a per-adapter position map. Checking a row while another
 * is recorded is undone with a toast. Checking a free row writes "subjectId,id" to
 * SubjectSelActivity.ids and marks SubjectChooseFragment.selCount, and unchecking the recorded row
 * resets both.
 */
package com.sysavan.zhikeielts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.SubjectSelActivity;
import com.sysavan.zhikeielts.bean.subjectchoose.SubjectTagTagsBean;
import com.sysavan.zhikeielts.fragment.SubjectChooseFragment;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.sysavan.zhikeielts.view.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhikeielts.view.recycleview.RecycleViewHolder;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.util.HashMap;
import java.util.List;

public class SubjectSelAdapter extends BaseRecycleListViewAdapter<SubjectTagTagsBean> {

    public SubjectSelAdapter(RecyclerListView listView, Context context, List<SubjectTagTagsBean> data) {
        super(listView, context, data);
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.adapter_subjectsel_itemview;
    }

    @Override
    protected void onBindView(RecycleViewHolder holder, final int position) {
        final SubjectTagTagsBean ieltsListContent = mData.get(position);
        TextView tvTitle = (TextView) holder.getView(R.id.tv_subject_title);
        View titleBg = holder.getView(R.id.title_bg);
        // Only the first row shows the title background.
        if (position == 0) {
            titleBg.setVisibility(View.VISIBLE);
        } else {
            titleBg.setVisibility(View.GONE);
        }

        View titleLine = holder.getView(R.id.view_linesep);
        // The last row hides its separator.
        if (position == mData.size() - 1) {
            titleLine.setVisibility(View.GONE);
        } else {
            titleLine.setVisibility(View.VISIBLE);
        }
        final CheckBox cbSelSubject = (CheckBox) holder.getView(R.id.cb_subject);

        if (!TextUtils.isEmpty(ieltsListContent.getName())) {
            tvTitle.setText(ieltsListContent.getName());
        }

        cbSelSubject.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // If another row's selection is already recorded, the box is unchecked and a toast shown;
                    // that uncheck re-enters with isChecked false but clears only a recorded row.
                    if (SubjectChooseFragment.selCount != -1 && map.get(position) == null) {
                        if (cbSelSubject != null) {
                            cbSelSubject.setChecked(false);
                            ToastUtils.showShort("只能选择一个哦");
                        }
                        return;
                    }
                    // For example, subjectId 3 and id 17 give "3,17".
                    SubjectSelActivity.ids = ieltsListContent.getSubjectId() + "," + ieltsListContent.getId();
                    map.put(position, true);
                    // Any value other than -1 marks a row as taken; here that value is the
                    // checkbox's view id.
                    SubjectChooseFragment.selCount = buttonView.getId();
                } else if (map.remove(position) != null) {
                    SubjectChooseFragment.selCount = -1;
                    SubjectSelActivity.ids = "";
                }
            }
        });
        // Runs after the listener is attached, so on a reused view any state change fires this
        // row's listener with this position. Unchecking a row that is not in the map leaves the
        // shared selection untouched.
        cbSelSubject.setChecked(map.get(position) != null);
    }

    /**
     * A position key being present means that row is checked; the Boolean value itself is never
     * read.
     */
    private HashMap<Integer, Boolean> map = new HashMap<>();
}
