/*
 * Shows one of two rankings from a ChartsBean.DataBean in a RecyclerListView: position 0 lists the
 * getDays rank through ChartsQianDaoAdapter, and any other position lists the getPoints rank
 * through ChartsPointsAdapter. The position and data are kept only in fields set by newInstance,
 * not in the argument bundle, and are read once in processData after the list view is found. A
 * missing data object, or a null or empty list, shows the no-data state instead of an adapter.
 */
package com.sysavan.zhikeielts.fragment;

import android.os.Bundle;
import android.view.View;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.adapter.ChartsPointsAdapter;
import com.sysavan.zhikeielts.adapter.ChartsQianDaoAdapter;
import com.sysavan.zhikeielts.bean.charts.ChartsBean;
import com.sysavan.zhikeielts.fragment.base.BaseFragment;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.util.List;

public class ChartsFragment extends BaseFragment {

    private RecyclerListView listView;
    private ChartsPointsAdapter pointsAdapter;
    private ChartsQianDaoAdapter qianDaoAdapter;
    private int currentPostion;
    private ChartsBean.DataBean chartDatas;

    /**
     * The argument bundle stays empty; both values live in fields, so they are present only on the
     * instance created here.
     */
    public static ChartsFragment newInstance(int position, ChartsBean.DataBean chartDatas) {
        Bundle args = new Bundle();
        ChartsFragment fragment = new ChartsFragment();
        fragment.setArguments(args);
        fragment.currentPostion = position;
        fragment.chartDatas = chartDatas;
        return fragment;
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_charts_listview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        processData();
    }

    @Override
    public void refreshData() {

    }

    void initViews() {
        listView = (RecyclerListView) getViewById(R.id.lv_ieltscontent);
    }

    private void processData() {
        if(chartDatas == null){
            showNoData();
        }else{
            // Example: newInstance(0, d) lists d.getDays(), while newInstance(1, d) or any other
            // non-zero position lists d.getPoints().
            if(currentPostion == 0){
                List<ChartsBean.DataBean.QianDaoRank> items = chartDatas.getDays();
                if (items == null || items.size() == 0) {
                    showNoData();
                } else {
                    qianDaoAdapter = new ChartsQianDaoAdapter(listView, getActivity(), items);
                    listView.setAdapter(qianDaoAdapter);
                    goneLoading();
                }
            }else {
                List<ChartsBean.DataBean.PointsRank> items = chartDatas.getPoints();
                if (items == null || items.size() == 0) {
                    showNoData();
                } else {
                    pointsAdapter = new ChartsPointsAdapter(listView, getActivity(), items);
                    listView.setAdapter(pointsAdapter);
                    goneLoading();
                }
            }
        }
    }

}
