/*
 * Shows the logged-in user's practice history as a paged list that can be filtered by subject and
 * date, and lets the user clear all of it. loadData requests page pageCount using the filter
 * values held in the two popups. processData merges each returned page into newList, skipping rows
 * already present, and then either rebuilds or refreshes the adapter. onResume and each popup
 * dismissal reset pageCount and newList so the list starts over. Scrolling to the bottom asks for
 * the next page until noRequest stops it, and clearing runs through a confirmation dialog and a
 * separate request.
 */
package com.sysavan.zhikeielts.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseNetActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.adapter.PracticeHistoryAdapter;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.DataCodeMsg;
import com.sysavan.zhikeielts.bean.PracticeHistoryBean;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.network.manager.RetrofitManager;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.LogUtils;
import com.sysavan.zhikeielts.utils.NetUtil;
import com.sysavan.zhikeielts.utils.ToastUtils;
import com.sysavan.zhikeielts.view.recycleview.RecyclerListView;
import com.sysavan.zhikeielts.widget.PracticeHistoryDatePopwindow;
import com.sysavan.zhikeielts.widget.PracticeHistorySubjectPopwindow;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 描述   练习记录页面
 */

public class PracticeHistoryActivity extends BaseNetActivity<PracticeHistoryBean> {
    /**
     * The list view; its scroll-to-bottom callback drives paging.
     */
    private RecyclerListView lvPracticeHistory;
    private LinearLayout subjectLayout;
    private LinearLayout dateLayout;
    /**
     * Created lazily in loadData and read there as the source of the subject and date filter
     * values; both stay null until a logged-in load runs.
     */
    private PracticeHistoryDatePopwindow popupWindow_date;
    private PracticeHistorySubjectPopwindow popupWindow_subject;
    private ImageView ivSubject, ivDate;
    private TextView tvSubject, tvDate;
    /**
     * Zero-based index of the next page to request; processData increments it once per non-empty
     * page, so it also counts the pages merged since the last reset.
     */
    private int pageCount = 0;
    /**
     * Number of rows requested per page.
     */
    private int pageSize = 12;
    //无数据页面
    private FrameLayout noDataLayout;
    /**
     * Replaced after the first two pages, after an empty first reply and after clearing; otherwise
     * it is only notified of changes to newList.
     */
    private PracticeHistoryAdapter adapter;
    //新的数据存放集合
    private List<PracticeHistoryBean.DataBean.RowsBean> newList;
    //解决数据为空还一直请求的问题
    private boolean noRequest;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be looked up before setListener attaches click handlers to them.
        initViews();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting from an empty list and page 0 on every resume means each return to the screen
        // reloads the history from its first page instead of appending to what was shown.
        newList = new ArrayList<>();
        pageCount = 0;
        loadData();
    }

    /**
     * Does nothing when logged out, so the popups stay null and the filter buttons do nothing
     * until a logged-in load has run.
     */
    @Override
    protected void loadData() {
        //登录判断
        if (ZhikeIeltsAPP.isLogin()) {
            // If either popup is missing, both are created together, so the two filters always
            // come from a matching pair.
            if (popupWindow_subject == null || popupWindow_date == null) {
                popupWindow_subject = new PracticeHistorySubjectPopwindow(this);
                popupWindow_date = new PracticeHistoryDatePopwindow(this);
            }
            LogUtils.e("查询条件：类型" + popupWindow_subject.type + "  时间" + popupWindow_date.type);
            // Sends the subject filter, date filter, page index and page size together with the
            // session token.
            Observable<PracticeHistoryBean> observable = RetrofitManager.builder().getPracticeHistory(
                    popupWindow_subject.type, popupWindow_date.type, pageCount, pageSize
                    , ZhikeIeltsAPP.getToken(), 2);
            // The request runs on the IO scheduler and its result is delivered on the main thread,
            // where views can be touched; the activity itself is passed as the success handler.
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // HTTP, unknown-host and timeout failures show the network error view.
                            // IllegalStateException shows the no-data view. Any other error also
                            // shows the network error view.
                            if (throwable instanceof HttpException || throwable instanceof UnknownHostException
                                    || throwable instanceof SocketTimeoutException) {
                                showNetError();
                            } else if (throwable instanceof IllegalStateException) {
                                showNoData();
                            } else {
                                showNetError();
                            }
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    @Override
    protected void processData(PracticeHistoryBean practiceHistoryBean) {
        if (practiceHistoryBean != null) {
            // A reply counts as data only when its code is "0" and rows is non-null and non-empty;
            // every other reply falls into the branches below.
            if ("0".equals(practiceHistoryBean.getCode()) && practiceHistoryBean.getData().getRows() != null
                    && practiceHistoryBean.getData().getRows().size() > 0) {
                // Example: after a reset the first page arrives with pageCount 0 and leaves it at
                // 1, so the next scroll to the bottom requests page 1.
                pageCount++;
                noRequest = false;
                noDataLayout.setVisibility(View.GONE);
                List<PracticeHistoryBean.DataBean.RowsBean> list = practiceHistoryBean.getData().getRows();
                // Each incoming row is compared with every row already collected, so merging costs
                // incoming rows times collected rows comparisons.
                for (PracticeHistoryBean.DataBean.RowsBean newlistBean : list) {
                    //false未包含这条数据
                    boolean isContain = false;
                    for (PracticeHistoryBean.DataBean.RowsBean listBean : newList) {
                        //有practiceId时通过practiceId确定是否是一条数据
                        if (!TextUtils.isEmpty(newlistBean.getPracticeId()) && !TextUtils.isEmpty(listBean.getPracticeId()) && !TextUtils.isEmpty(listBean.getQuestionList()) && !TextUtils.isEmpty(newlistBean.getQuestionList())) {
                            // A match needs the same subjectId, practiceId and questionList.
                            if (newlistBean.getSubjectId() == listBean.getSubjectId() && newlistBean.getPracticeId().equals(listBean.getPracticeId()) && newlistBean.getQuestionList().equals(listBean.getQuestionList())) {
                                //true 该条数据已存在集合
                                isContain = true;
                                break;
                            }
                        } else {//否则通过子项ID来确定是否是一条数据
                            // Rows reach here when either row lacks a practiceId or a
                            // questionList; they match only when both have an itemId and a
                            // questionList and subjectId, itemId and questionList all agree, so
                            // rows missing these fields are never dropped as duplicates.
                            if (!TextUtils.isEmpty(newlistBean.getItemId()) && !TextUtils.isEmpty(listBean.getItemId()) && !TextUtils.isEmpty(listBean.getQuestionList()) && !TextUtils.isEmpty(newlistBean.getQuestionList())) {
                                if (newlistBean.getSubjectId() == listBean.getSubjectId() && newlistBean.getItemId().equals(listBean.getItemId()) && newlistBean.getQuestionList().equals(listBean.getQuestionList())) {
                                    //true 该条数据已存在集合
                                    isContain = true;
                                    break;
                                }
                            }
                        }
                    }
                    //判断是否包含这条数据
                    if (!isContain) {
                        //未包含，则添加进集合
                        newList.add(newlistBean);
                    }
                }
                // Example: the first and second pages (pageCount 1 and 2) build a new adapter over
                // newList; from the third page on, the existing adapter is notified and the method
                // returns before goneLoading.
                if (pageCount > 2) {
                    adapter.notifyDataSetChanged();
                    return;
                } else {
                    adapter = new PracticeHistoryAdapter(lvPracticeHistory, PracticeHistoryActivity.this, newList);
                    lvPracticeHistory.setAdapter(adapter);
                }
            } else if ("10".equals(practiceHistoryBean.getCode())) {
                LaunchOperate.openLoginActivity(PracticeHistoryActivity.this);
                ZhikeIeltsAPP.logOut();
            } else {//表示已经没有更多数据了。在不需要再请求了。
                // An empty or non-"0" reply after at least one page marks the end of the list, so
                // paging stops and the rows already shown are kept. On the first page it instead
                // shows an empty list and the no-data layout.
                if (pageCount > 0) {
                    noRequest = true;
                    return;
                } else {
                    //设置适配器
                    adapter = new PracticeHistoryAdapter(lvPracticeHistory, PracticeHistoryActivity.this, new ArrayList<PracticeHistoryBean.DataBean.RowsBean>());
                    lvPracticeHistory.setAdapter(adapter);
                    noRequest = true;
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        // Reached after a first or second page, an empty first reply, a "10" code or a null bean.
        goneLoading();
    }

    //页面布局
    @Override
    protected int getContentResId() {
        return R.layout.activity_practicehistory;
    }

    //初始化titlebar
    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder headerBuilder) {
        headerBuilder.setTitle("练习记录");
        // The clear-all button opens the confirmation only when a network connection is present;
        // otherwise it shows a toast.
        headerBuilder.setRightTvOperate(R.string.all_clear, new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (NetUtil.isNetworkConnected()) {
                    showClearDialog();
                } else {
                    ToastUtils.showShort("当前无网络，请检查网络");
                }
            }
        });
        headerBuilder.setRightTvSize(13f);
        headerBuilder.setRightTvColor(R.color.color_666666);

    }

    //初始化view
    void initViews() {
        lvPracticeHistory = getViewById(R.id.lv_practicehistory);
        subjectLayout = getViewById(R.id.ll_subject);
        dateLayout = getViewById(R.id.ll_date);
        tvSubject = getViewById(R.id.tv_subject);
        tvDate = getViewById(R.id.tv_date);
        ivSubject = getViewById(R.id.iv_subject);
        ivDate = getViewById(R.id.iv_date);
        //无数据页面布局
        noDataLayout = getViewById(R.id.nodata_view);
        //滑动到底部时加载更多数据
        lvPracticeHistory.setScrollListener(new RecyclerListView.ScrollListener() {
            @Override
            public void scrollToBottom() {
                // Once processData sets noRequest after an empty reply, further page requests
                // stop; with no connection the scroll is ignored without any message.
                if (!noRequest) {
                    if (NetUtil.isNetworkConnected()) {
                        loadData();
                    }
                }
            }
        });
    }

    void setListener() {
        subjectLayout.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                showPopSubjectSel();
            }
        });
        dateLayout.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                showPopDateSel();
            }
        });
    }

    //显示类型选择弹窗
    void showPopSubjectSel() {
        // The popups exist only after a logged-in load; before that there is nothing to filter.
        if (popupWindow_subject == null) {
            return;
        }
        // Shown just below the subject layout, offset by one pixel.
        popupWindow_subject.showAsDropDown(subjectLayout, 0, 1);
        // The arrow and label turn blue only if the popup actually appeared.
        if (popupWindow_subject.isShowing()) {
            ivSubject.setImageResource(R.mipmap.arrow_up_blue);
            tvSubject.setTextColor(getResources().getColor(R.color.color_00b5e9));
        }
        // The listener is set again on each show, replacing the previous one.
        popupWindow_subject.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivSubject.setImageResource(R.mipmap.arrow_down_gray);
                tvSubject.setTextColor(getResources().getColor(R.color.color_666666));
                // Closing the popup always discards the collected rows and the page index, but a
                // new request is made only when the popup class's static isLoad flag is set.
                pageCount = 0;
                newList = new ArrayList<>();
                if (PracticeHistorySubjectPopwindow.isLoad) {
                    // The loading view shown here is hidden by goneLoading in processData.
                    showLoading();
                    loadData();
                }
            }
        });
    }

    //显示时间选择弹窗
    void showPopDateSel() {
        // Same guard as for the subject popup.
        if (popupWindow_date == null) {
            return;
        }
        popupWindow_date.showAsDropDown(dateLayout, 0, 1);
        if (popupWindow_date.isShowing()) {
            ivDate.setImageResource(R.mipmap.arrow_up_blue);
            tvDate.setTextColor(getResources().getColor(R.color.color_00b5e9));
        }
        popupWindow_date.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivDate.setImageResource(R.mipmap.arrow_down_gray);
                tvDate.setTextColor(getResources().getColor(R.color.color_666666));
                // Mirrors the subject popup: paging is reset, and a reload happens only when
                // isLoad is set.
                pageCount = 0;
                newList = new ArrayList<>();
                if (PracticeHistoryDatePopwindow.isLoad) {
                    showLoading();
                    loadData();
                }
            }
        });
    }

    /**
     * Reloads the current page index with the current filters; newList is not reset.
     */
    @Override
    public void refreshData() {
        loadData();
    }

    void showClearDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("删除提示框")//标题
                .setMessage("确认要清空所有练习记录吗？")//内容
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {//积极的选择
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Login is checked again at confirm time, and a logged-out user is sent to
                        // login instead of clearing.
                        if (ZhikeIeltsAPP.isLogin()) {
                            clearPractice();
                        } else {
                            LaunchOperate.openLoginActivity(PracticeHistoryActivity.this);
                        }
                    }
                })
                .setNegativeButton("取消", null)//消极的选择
                .show();

    }

    /**
     * 清空全部练习记录
     */
    void clearPractice() {
        // The loading view is hidden in the success handler whatever the code; the error handler
        // shows an error view instead.
        showLoading();
        RetrofitManager.builder().clearPractice(ZhikeIeltsAPP.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataCodeMsg>() {
                    @Override
                    public void call(DataCodeMsg dataCodeMsg) {
                        // Only code "0" empties the list and shows the no-data layout; pageCount,
                        // newList and noRequest are left unchanged.
                        if ("0".equals(dataCodeMsg.getCode())) {
                            ToastUtils.showShort("所有练习记录已成功删除");
                            adapter = new PracticeHistoryAdapter(lvPracticeHistory, PracticeHistoryActivity.this, new ArrayList<PracticeHistoryBean.DataBean.RowsBean>());
                            lvPracticeHistory.setAdapter(adapter);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                        goneLoading();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors map to views the same way as in loadData.
                        if (throwable instanceof HttpException || throwable instanceof UnknownHostException
                                || throwable instanceof SocketTimeoutException) {
                            showNetError();
                        } else if (throwable instanceof IllegalStateException) {
                            showNoData();
                        } else {
                            showNetError();
                        }
                        throwable.printStackTrace();
                    }
                });
    }
}
