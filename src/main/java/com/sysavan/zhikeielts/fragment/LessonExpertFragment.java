/*
 * Lists the teachers of a live lesson. The list of TeachersBean entries comes from the fragment
 * arguments under the key "teachers". It is passed unsorted to a LessonExpertExpertAdapter on the
 * RecyclerListView. As in the other fragments, the views are bound first, the loading indicator is
 * hidden, and refreshData reloads nothing.
 */
package com.sysavan.zhikeielts.fragment;

import android.os.Bundle;
import android.view.View;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.adapter.LessonExpertExpertAdapter;
import com.sysavan.zhikeielts.bean.LiveLessonBean;
import com.sysavan.zhikeielts.fragment.base.BaseFragment;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.util.List;

public class LessonExpertFragment extends BaseFragment {
    private RecyclerListView rlLessonline;
    private List<LiveLessonBean.DataBean.TeachersBean> list;
    private LessonExpertExpertAdapter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        goneLoading();
        // Unlike the outline, this list is not sorted, so teachers appear in the order the caller
        // supplied.
        list = (List<LiveLessonBean.DataBean.TeachersBean>) getArguments().getSerializable("teachers");
        adapter = new LessonExpertExpertAdapter(rlLessonline, getActivity(), list);
        rlLessonline.setAdapter(adapter);
    }

    @Override
    public void refreshData() {

    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_lessonexperts;
    }

    void initViews() {
        rlLessonline = (RecyclerListView) getViewById(R.id.lv_experts);
    }
}
