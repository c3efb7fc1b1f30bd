/*
 * Shows an exam's course outline as a list. The list of CoursesBean entries comes from the
 * fragment arguments under the key "outline". It is sorted with a comparator and handed to an
 * ExamOutLineAdapter that drives the RecyclerListView. The views are bound before the adapter is
 * attached, and refreshData does nothing, so the outline shown is fixed for the life of the view.
 */
package com.sysavan.zhikeielts.fragment;

import android.os.Bundle;
import android.view.View;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.adapter.ExamOutLineAdapter;
import com.sysavan.zhikeielts.bean.LiveLessonBean;
import com.sysavan.zhikeielts.fragment.base.BaseFragment;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.util.Collections;
import java.util.List;

public class ExamOutLineFragment extends BaseFragment {
    private RecyclerListView rlLessonline;
    private List<LiveLessonBean.DataBean.CoursesBean> list;
    private ExamOutLineAdapter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        goneLoading();
        // The unchecked cast assumes the caller put a List of CoursesBean under "outline".
        list = (List<LiveLessonBean.DataBean.CoursesBean>) getArguments().getSerializable("outline");
        // A bare CoursesBean serves only as the Comparator, so the ordering is whatever its
        // compare method defines.
        LiveLessonBean.DataBean.CoursesBean comparator = new LiveLessonBean.DataBean.CoursesBean();
        // The sort happens before the adapter is built, so rows appear in comparator order from
        // the first layout.
        Collections.sort(list,comparator);
        adapter = new ExamOutLineAdapter(rlLessonline, getActivity(), list);
        rlLessonline.setAdapter(adapter);
    }

    @Override
    public void refreshData() {

    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_examlessonoutline;
    }

    void initViews() {
        rlLessonline = (RecyclerListView) getViewById(R.id.lv_outline);
    }
}
