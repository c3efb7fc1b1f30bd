/*
 * Shows the sections of one question package, fetched by package id, and routes a tapped section
 * according to the flag extra. loadData reads the extras, titles the screen with the package name,
 * and subscribes to the section request. processData keeps both the response's data object and its
 * section list, because the click listener needs both together. An empty or missing section list
 * shows a no-data state instead of a list.
 */
package com.sysavan.zhikeielts.activity;

import android.os.Bundle;
import android.view.View;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseNetActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.adapter.ReallyQuesPackDetailAdapter;
import com.sysavan.zhikeielts.bean.reallyquesbean.ReallyQuesListSecBean;
import com.sysavan.zhikeielts.bean.reallyquesbean.ReallyQuesListSecDataBean;
import com.sysavan.zhikeielts.bean.reallyquesbean.ReallyQuesListSecListBean;
import com.sysavan.zhikeielts.network.manager.QuestionRetrofitManager;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.view.recycleview.OnItemClickListener;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 真题手册
 */

public class ReallyQuesPackDetailActivity extends BaseNetActivity<ReallyQuesListSecBean> {

    private RecyclerListView rlvReallyQuesDetail;
    private int quesPackId;
    private String quesPackName;
    private int flag;
    private List<ReallyQuesListSecListBean> sections;
    /**
     * The response's data object is kept so its id and name can be forwarded with the chosen
     * section.
     */
    private ReallyQuesListSecDataBean secDataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setListener();
    }

    private void getIntentData() {
        flag = getIntent().getIntExtra("flag", 0);
        // Without a quesPackId extra, the request asks for package 0.
        quesPackId = getIntent().getIntExtra("quesPackId", 0);
        quesPackName = getIntent().getStringExtra("quesPackName");
        mHeaderBuilder.setTitle(quesPackName);
    }

    private void initViews() {
        rlvReallyQuesDetail = (RecyclerListView) getViewById(R.id.rlv_really_quespack_detail);
    }

    private void setListener() {
        rlvReallyQuesDetail.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ReallyQuesListSecListBean section = sections.get(position);
                // Flag 0 goes to the section screen with the package data's id as a string plus
                // its name. Any other flag goes to openSpeakFollowSectionA with only the section.
                if (flag == 0) {
                    LaunchOperate.openReallyQuesSectionA(ReallyQuesPackDetailActivity.this, section,
                            String.valueOf(secDataBean.getId()),
                            secDataBean.getName());
                } else {
                    LaunchOperate.openSpeakFollowSectionA(ReallyQuesPackDetailActivity.this, section);
                }
            }
        });
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_really_quespack_detail;
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {

    }

    @Override
    protected void loadData() {
        // Extras are reread on each load, so both the request's package id and the title come from
        // the launching intent every time.
        getIntentData();
        QuestionRetrofitManager.builder().getIeltsReallyQuestionListSection(quesPackId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this, throwableAction);
    }

    @Override
    protected void processData(ReallyQuesListSecBean reallyQuesListSecBean) {
        // Both fields are set before the adapter exists, so any tap already finds the section and
        // its package data.
        secDataBean = reallyQuesListSecBean.getData();
        sections = reallyQuesListSecBean.getData().getList();
        // goneLoading is called only on the non-empty path. A null or empty list calls showNoData
        // instead and installs no adapter.
        if(null!=sections&&sections.size()!=0) {
            rlvReallyQuesDetail.setAdapter(new ReallyQuesPackDetailAdapter(rlvReallyQuesDetail, this, sections));
            goneLoading();
        }else {
            showNoData();
        }
    }

    @Override
    public void refreshData() {
        // Refreshing rereads the extras and requests the sections again.
        loadData();
    }
}
