/*
 * Loads an exam report from the server and shows it as an expandable list, then sends the user to
 * answer review, a retake, the next question or the source passage. initViews reads every
 * parameter from the host activity's intent and then calls loadData. loadData uses typeId to
 * choose between fetching the whole paper (getReportAll) and fetching one question
 * (getReportSingle), and enables or greys out the next button. Both fetches run on the IO
 * scheduler, deliver on the main thread, turn each answer's JSON content into a group with child
 * rows, and keep the Subscription so onDestroyView can cancel it. The click handlers share typeId,
 * the comma-separated questionIds and the mutable currentPos. Single-question loads also set
 * correctPercent, which the next button reports through CpsModel.
 */
package com.sysavan.zhikeielts.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.adapter.ReportAdapter;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.AnswerContent;
import com.sysavan.zhikeielts.bean.AnswerPaperBean;
import com.sysavan.zhikeielts.bean.ReportAnswerBean;
import com.sysavan.zhikeielts.bean.cps.QuestionAddInfo;
import com.sysavan.zhikeielts.fragment.base.BaseFragment;
import com.sysavan.zhikeielts.listener.OnClickListener;
import com.sysavan.zhikeielts.model.CpsModel;
import com.sysavan.zhikeielts.network.manager.RetrofitManager;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.ToastUtils;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.Subscription;

/**
 * 描述：试卷详情中考试报告的Fragment
 */
public class ReportFragment extends BaseFragment {
    private ExpandableListView elReport;
    private TextView tvReportAgain;
    private TextView tvReportNext;
    private TextView tvReportOrigin;
    private int typeId;
    private String answerPaperId;
    /**
     * Scratch array from splitting questionIds; loadData and most click handlers overwrite it with
     * a fresh split before indexing into it.
     */
    private String[] questionId;
    private String practiceId;
    private String tagId;
    private String subjectId;
    private String questionName;
    /**
     * Comes from the intent extra "ids". Every user of it treats a value containing a comma as a
     * list of ids and any other value as one id.
     */
    private String questionIds;
    private String practiceName;

    /**
     * Index into the split id list, from the intent extra "position" (default 0). The next button
     * increments it in place, so later clicks and refreshData use the advanced position.
     */
    private int currentPos;
    /**
     * Report groups handed to ReportAdapter; each successful response replaces it with a new list,
     * even when that list stays empty.
     */
    private List<ReportAnswerBean> list;
    /**
     * Formatted percentage of correct items, written only by isErrorQuestion during a
     * single-question load; it stays null until such a load succeeds.
     */
    private String correctPercent;
    /**
     * Holds the most recently started fetch so onDestroyView can cancel it.
     */
    private Subscription subscription;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the base loading view first; the fetch started from initViews shows it again while
        // the request is in flight.
        goneLoading();
        initViews();
        setListener();

    }

    void initViews() {
        elReport = getViewById(R.id.el_report);
        tvReportAgain = getViewById(R.id.tv_report_again);
        tvReportNext = getViewById(R.id.tv_report_next);
        tvReportOrigin = getViewById(R.id.tv_report_origin);
        // Extras absent from the intent become 0 for typeId and position and null for the string
        // fields.
        typeId = getActivity().getIntent().getIntExtra("typeId", 0);
        answerPaperId = getActivity().getIntent().getStringExtra("answerPaperId");
        questionIds = getActivity().getIntent().getStringExtra("ids");
        practiceId = getActivity().getIntent().getStringExtra("practiceId");
        tagId = getActivity().getIntent().getStringExtra("tagId");
        subjectId = getActivity().getIntent().getStringExtra("subjectId");
        questionName = getActivity().getIntent().getStringExtra("questionName");
        practiceName = getActivity().getIntent().getStringExtra("practiceName");
        currentPos = getActivity().getIntent().getIntExtra("position", 0);
        // Has to run after the views are bound, because loadData changes tvReportNext's state and
        // style.
        loadData();
    }

    void loadData() {
        // For a typeId that matches none of these branches, nothing is fetched and the next button
        // keeps its layout defaults.
        if (typeId == 1002 || typeId == 1003) {
            //阅读真题以及听力真题
            tvReportNext.setEnabled(false);
            tvReportNext.setBackgroundResource(R.drawable.bg_999999);
            tvReportNext.setTextColor(getResources().getColor(R.color.color_999999));
            getReportAll(answerPaperId);

        } else if (typeId == 1001 || typeId == 1004) {
            //阅读或听力单题报告
            if (questionIds.contains(",")) {
                //当有多个单题报告时
                questionId = questionIds.split(",");
                // Example: with ids "11,12,13" and currentPos 2, the length 3 equals 2 + 1, so
                // this is the last question and the button is disabled. With currentPos 0 the
                // button is enabled and question "11" is fetched.
                if (questionId.length == currentPos + 1) {
                    //当时界面为最后一道题不可以跳转下一题
                    tvReportNext.setEnabled(false);
                    tvReportNext.setBackgroundResource(R.drawable.bg_999999);
                    tvReportNext.setTextColor(getResources().getColor(R.color.color_999999));
                } else {
                    tvReportNext.setEnabled(true);
                    tvReportNext.setBackgroundResource(R.drawable.sel_tv_pressed_00b5e9);
                    tvReportNext.setTextColor(getResources().getColor(R.color.color_00b5e9));

                }
                getReportSingle(answerPaperId, questionId[currentPos]);
            } else {
                //当只有一个单题报告时
                tvReportNext.setEnabled(false);
                tvReportNext.setBackgroundResource(R.drawable.bg_999999);
                tvReportNext.setTextColor(getResources().getColor(R.color.color_999999));
                // With no comma, the whole string serves as the single question id.
                getReportSingle(answerPaperId, questionIds);
            }
        }
    }

    void setListener() {
        // Returning true marks the click as handled, so tapping a group does not collapse it; the
        // groups stay expanded as the load set them.
        elReport.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long idPsotion) {
                if (typeId == 1002) {
                    //阅读真题
                    if (questionIds.contains(",")) {
                        questionId = questionIds.split(",");
                        // For a whole reading paper, the tapped group's position indexes the split
                        // ids directly. For single-question reading, currentPos is used instead,
                        // whatever group is tapped.
                        LaunchOperate.openReadCheckAnswerActivity(getActivity(), Integer.parseInt(questionId[groupPosition]), practiceId, currentPos, typeId, answerPaperId, practiceName);
                    } else {
                        LaunchOperate.openReadCheckAnswerActivity(getActivity(), Integer.parseInt(questionIds), practiceId, currentPos, typeId, answerPaperId, practiceName);
                    }
                } else if (typeId == 1001) {
                    //阅读单题报告
                    if (questionIds.contains(",")) {
                        questionId = questionIds.split(",");
                        LaunchOperate.openReadCheckAnswerActivity(getActivity(), Integer.parseInt(questionId[currentPos]), practiceId, currentPos, typeId, answerPaperId, practiceName);
                    } else {
                        LaunchOperate.openReadCheckAnswerActivity(getActivity(), Integer.parseInt(questionIds), practiceId, currentPos, typeId, answerPaperId, practiceName);
                    }
                } else if (typeId == 1003) {
                    //听力真题
                    List<String> listIds = new ArrayList<>();
                    if (questionIds.contains(",")) {
                        questionId = questionIds.split(",");
                        for (int i = 0; i < questionId.length; i++) {
                            listIds.add(questionId[i]);
                        }
                        // Listening review receives the full id list, the tapped group as the
                        // start position, and the mode string "checkingAnalysis".
                        LaunchOperate.openListenerPracticeA(getActivity(), answerPaperId, practiceId, practiceName, listIds, groupPosition, false, "checkingAnalysis");
                    } else {
                        listIds.add(questionIds);
                        LaunchOperate.openListenerPracticeA(getActivity(), answerPaperId, practiceId, practiceName, listIds, groupPosition, false, "checkingAnalysis");
                    }
                } else if (typeId == 1004) {
                    //听力单题报告
                    List<String> listIds = new ArrayList<>();
                    // This branch passes questionIds as one list element without splitting it,
                    // unlike the retake and next handlers.
                    listIds.add(questionIds);
                    LaunchOperate.openListenerPracticeA(getActivity(), answerPaperId, practiceId, practiceName, listIds, groupPosition, false, "checkingAnalysis");
                }
                return true;
            }
        });

        // Retake starts whole papers at position 0 and single-question reports at currentPos.
        tvReportAgain.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (typeId == 1002) {
                    //阅读真题
                    LaunchOperate.openReadPracticeActivity(getActivity(), questionIds, practiceId, subjectId, tagId, 0, typeId, answerPaperId, practiceName);
                } else if (typeId == 1001) {
                    LaunchOperate.openReadPracticeActivity(getActivity(), questionIds, practiceId, subjectId, tagId, currentPos, typeId, answerPaperId, practiceName);
                } else if (typeId == 1003) {
                    //听力真题
                    List<String> listIds = new ArrayList<>();
                    if (questionIds.contains(",")) {
                        questionId = questionIds.split(",");
                        for (int i = 0; i < questionId.length; i++) {
                            listIds.add(questionId[i]);
                        }
                        // Only the multi-id listening paper passes true for the boolean argument;
                        // every other listening launch in this file passes false.
                        LaunchOperate.openListenerPracticeA(getActivity(), answerPaperId, practiceId, practiceName, listIds, 0, true, "answeringQuestion");
                    } else {
                        listIds.add(questionIds);
                        LaunchOperate.openListenerPracticeA(getActivity(), answerPaperId, practiceId, practiceName, listIds, 0, false, "answeringQuestion");
                    }
                } else if (typeId == 1004) {
                    //听力单题训练
                    List<String> listIds = new ArrayList<>();
                    if (questionIds.contains(",")) {
                        questionId = questionIds.split(",");
                        for (int i = 0; i < questionId.length; i++) {
                            listIds.add(questionId[i]);
                        }
                        LaunchOperate.openListenerPracticeA(getActivity(), answerPaperId, practiceId, practiceName, listIds, currentPos, false, "answeringQuestion");
                    } else {
                        listIds.add(questionIds);
                        LaunchOperate.openListenerPracticeA(getActivity(), answerPaperId, practiceId, practiceName, listIds, currentPos, false, "answeringQuestion");
                    }
                }
                // Finishes the host activity after the launch for every typeId, including
                // unmatched ones, so the report screen does not stay behind the new practice
                // screen.
                getActivity().finish();
            }
        });

        tvReportNext.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // A user who is not logged in is only sent to login; currentPos is left unchanged.
                if (ZhikeIeltsAPP.isLogin()) {
                    // The increment happens before the type check, so it also advances for
                    // whole-paper types. loadData leaves the button disabled for those types.
                    currentPos++;
                    if (typeId == 1001 || typeId == 1004) {

                        if (typeId == 1001) {
                            LaunchOperate.openReadPracticeActivity(getActivity(), questionIds, practiceId, subjectId, tagId, currentPos, typeId, answerPaperId, practiceName);
                        } else {
                            List<String> listIds = new ArrayList<>();
                            if (questionIds.contains(",")) {
                                questionId = questionIds.split(",");
                                for (int i = 0; i < questionId.length; i++) {
                                    listIds.add(questionId[i]);
                                }
                                LaunchOperate.openListenerPracticeA(getActivity(), answerPaperId, practiceId, practiceName, listIds, currentPos, false, "answeringQuestion");
                            } else {
                                listIds.add(questionIds);
                                LaunchOperate.openListenerPracticeA(getActivity(), answerPaperId, practiceId, practiceName, listIds, currentPos, false, "answeringQuestion");
                            }
                        }


                        //上报下一题
                        String currentQuesId;
                        if (questionIds.contains(",")) {
                            // Example: with ids "11,12,13" and currentPos moving from 0 to 1, the
                            // reported id is "12".
                            currentQuesId = questionIds.split(",")[currentPos];
                        } else {
                            currentQuesId = questionIds;
                        }
                        // correctPercent here still holds the value from the last single-question
                        // load, because this handler does not reload the report.
                        CpsModel.cpsQuestion("下一题", currentQuesId, questionName, correctPercent, new QuestionAddInfo(practiceId, currentQuesId));
                        // Greys the button out once the new position is the last one. For 3 ids
                        // and currentPos 2, 3 <= 3 disables it. A single-id list never reaches
                        // this branch.
                        if (questionIds.contains(",") && questionIds.split(",").length <= currentPos + 1) {
                            tvReportNext.setEnabled(false);
                            tvReportNext.setBackgroundResource(R.drawable.bg_999999);
                            tvReportNext.setTextColor(getResources().getColor(R.color.color_999999));
                        }
                    }
                } else {
                    LaunchOperate.openLoginActivity(getActivity());
                }
            }
        });


        tvReportOrigin.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Listening types open the practice screen in "readingPassage" mode at currentPos.
                // Reading types open the text screen with the numeric id.
                if (typeId == 1003
                        || typeId == 1004) {
                    //听力
                    List<String> listIds = new ArrayList<>();
                    if (questionIds.contains(",")) {
                        questionId = questionIds.split(",");
                        for (int i = 0; i < questionId.length; i++) {
                            listIds.add(questionId[i]);
                        }
                        LaunchOperate.openListenerPracticeA(getActivity(), answerPaperId, practiceId, practiceName, listIds, currentPos, false, "readingPassage");
                    } else {
                        listIds.add(questionIds);
                        LaunchOperate.openListenerPracticeA(getActivity(), answerPaperId, practiceId, practiceName, listIds, currentPos, false, "readingPassage");
                    }
                } else if (typeId == 1002 || typeId == 1001) {
                    //阅读
                    if (questionIds.contains(",")) {
                        questionId = questionIds.split(",");
                        // The id must parse as an int; a non-numeric id makes Integer.parseInt
                        // throw NumberFormatException before the launch.
                        LaunchOperate.openReaDetailTxtActivity(getActivity(), Integer.parseInt(questionId[currentPos]), questionName, practiceId, currentPos, typeId, answerPaperId, practiceName);
                    } else {
                        LaunchOperate.openReaDetailTxtActivity(getActivity(), Integer.parseInt(questionIds), questionName, practiceId, currentPos, typeId, answerPaperId, practiceName);
                    }
                }
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops a late response from touching elReport or the loading views after the
        // view hierarchy is gone.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_report;
    }

    @Override
    public void refreshData() {
        // Repeats the fetch using the current fields, including a currentPos the next button may
        // already have advanced.
        loadData();
    }

    /**
     * 获取真题整张试卷的报告
     */

    void getReportAll(String answerPaperId) {
        // The loading view is shown here and hidden only on the success paths below. The error
        // handler switches to the network-error view for network errors and to the no-data view
        // for any other error.
        showLoading();
        // Only a code of "0" counts as success. Any other code, or a null body, hides the loading
        // view and returns with list empty and the existing adapter untouched.
        subscription = RetrofitManager.builder().getReportAll(answerPaperId, ZhikeIeltsAPP.getToken()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AnswerPaperBean>() {
            @Override
            public void call(AnswerPaperBean answerPaperBean) {
                list = new ArrayList<>();

                if (answerPaperBean == null || !"0".equals(answerPaperBean.getCode())) {
                    goneLoading();
                    return;
                }
                // An answer list that is null or empty skips building an adapter; the previous one
                // stays in place and only the loading view is hidden.
                List<AnswerPaperBean.DataBean.AnswersBean> listData = answerPaperBean.getData().getAnswers();
                if (listData != null && listData.size() > 0) {
                    //倒序遍历服务器返回的答案
                    for (int i = listData.size() - 1; i >= 0; i--) {
                        ReportAnswerBean reportAnswerBean = new ReportAnswerBean();
                        List<ReportAnswerBean.DataBean> bean = new ArrayList<ReportAnswerBean.DataBean>();
                        // Each answer's content field is itself a JSON string, parsed into
                        // AnswerContent. Each of its answer results becomes one child row holding
                        // the correct-answer list, the user's answer and the index.
                        AnswerContent answerBean = new Gson().fromJson(listData.get(i).getContent(), AnswerContent.class);
                        for (int j = 0; j < answerBean.getAnswerResults().size(); j++) {
                            ReportAnswerBean.DataBean dataBean = reportAnswerBean.new DataBean();
                            dataBean.setRight(answerBean.getAnswerResults().get(j).getCorrectAnswer());
                            dataBean.setUserWrite(answerBean.getAnswerResults().get(j).getUserAnswer());
                            dataBean.setIndex(answerBean.getAnswerResults().get(j).getIndex());
                            bean.add(dataBean);
                        }
                        reportAnswerBean.setData(bean);
                        // The question name becomes the group title and the question body the
                        // group content.
                        reportAnswerBean.setTitle(answerBean.getQuestionName());
                        reportAnswerBean.setContent(answerBean.getQuestionBody());
                        list.add(reportAnswerBean);
                    }

                    ReportAdapter adapter = new ReportAdapter(getActivity(), list);
                    elReport.setAdapter(adapter);
                    // Expands every group so all child rows are visible at once; the group click
                    // listener then prevents collapsing.
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        elReport.expandGroup(i);
                    }
                }
                goneLoading();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (throwable instanceof HttpException
                        || throwable instanceof UnknownHostException
                        || throwable instanceof SocketTimeoutException) {
                    showNetError();
                } else {
                    showNoData();
                }
                // Errors never hide the loading view themselves; they swap in the network-error or
                // no-data view instead.
                throwable.printStackTrace();
            }
        });
    }

    /**
     * 获取某一道题的报告
     */

    void getReportSingle(String answerPaperId, String questionId) {
        // Shown here and hidden on each success path below, as in getReportAll.
        showLoading();
        subscription = RetrofitManager.builder().getReportSingle(answerPaperId, questionId, ZhikeIeltsAPP.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AnswerPaperBean>() {
                    @Override
                    public void call(AnswerPaperBean answerPaperBean) {
                        list = new ArrayList<>();

                        // Same success rule as getReportAll: anything but code "0" just hides the
                        // loading view.
                        if (answerPaperBean == null || !"0".equals(answerPaperBean.getCode())) {
                            goneLoading();
                            return;
                        }
                        List<AnswerPaperBean.DataBean.AnswersBean> listData = answerPaperBean.getData().getAnswers();
                        if (listData != null && listData.size() > 0) {
                            // Unlike getReportAll, answers keep the server's order here.
                            for (int i = 0; i < listData.size(); i++) {
                                ReportAnswerBean reportAnswerBean = new ReportAnswerBean();
                                List<ReportAnswerBean.DataBean> bean = new ArrayList<ReportAnswerBean.DataBean>();
                                AnswerContent answerBean = new Gson().fromJson(listData.get(i).getContent(), AnswerContent.class);
                                for (int j = 0; j < answerBean.getAnswerResults().size(); j++) {
                                    ReportAnswerBean.DataBean dataBean = reportAnswerBean.new DataBean();
                                    dataBean.setRight(answerBean.getAnswerResults().get(j).getCorrectAnswer());
                                    dataBean.setUserWrite(answerBean.getAnswerResults().get(j).getUserAnswer());
                                    dataBean.setIndex(answerBean.getAnswerResults().get(j).getIndex());
                                    bean.add(dataBean);
                                }

                                // Recomputes correctPercent once per answer, so when the response
                                // holds several answers only the last one's percentage remains.
                                isErrorQuestion(bean);

                                reportAnswerBean.setData(bean);
                                reportAnswerBean.setTitle(answerBean.getQuestionName());
                                reportAnswerBean.setContent(answerBean.getQuestionBody());
                                list.add(reportAnswerBean);
                            }
                            // Only the first group is checked. If it has no child rows, a toast is
                            // shown and no adapter is set, even if later groups have rows.
                            if (list != null && list.size() > 0 && (list.get(0).getData() == null || list.get(0).getData().size() == 0)) {
                                ToastUtils.showShort("暂无报告数据");
                                goneLoading();
                                return;
                            } else {
                                ReportAdapter adapter = new ReportAdapter(getActivity(), list);
                                elReport.setAdapter(adapter);
                                for (int i = 0; i < adapter.getGroupCount(); i++) {
                                    elReport.expandGroup(i);
                                }
                            }
                        }
                        // Reached when the adapter has been set or when the answer list was null
                        // or empty.
                        goneLoading();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (throwable instanceof HttpException
                                || throwable instanceof UnknownHostException
                                || throwable instanceof SocketTimeoutException) {
                            showNetError();
                        } else {
                            showNoData();
                        }
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Computes the share of items the user answered correctly and stores it in correctPercent; the
     * list passed in is not modified.
     */
    private void isErrorQuestion(List<ReportAnswerBean.DataBean> listContent) {
        int count = 0;
        // The format uses the default locale and keeps at most two fraction digits, so the decimal
        // separator follows the device locale.
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        for (int i = 0; i < listContent.size(); i++) {
            if (listContent.get(i).getRight() == null) {
                //暂无答案时跳过
                continue;
            }
            for (int j = 0; j < listContent.get(i).getRight().size(); j++) {
                String answer = listContent.get(i).getRight().get(j);
                // Both sides are lowercased so a match ignores case. A null user answer throws
                // NullPointerException at the user-answer toLowerCase call, and a null correct
                // answer throws at this line.
                String answerCase = answer.toLowerCase();
                String userAnswer = listContent.get(i).getUserWrite();
                String userAnswerCase = userAnswer.toLowerCase();
                if (answerCase.equals(userAnswerCase)) {
                    count++;
                    // Stopping at the first matching correct answer makes each item count at most
                    // once, even when several of its accepted answers match.
                    break;
                }
            }
        }
        // The count grows once per item whose correct-answer list has an entry matching the user's
        // answer ignoring case, and the total is divided by every item, including those skipped
        // for having no answer. Example: 2 matches out of 3 items gives 66.666…, which formats as
        // "66.67" in the default locale. With an empty list the float division 0/0 gives NaN
        // instead of throwing.
        correctPercent = numberFormat.format((float) count / (float) listContent.size() * 100) + "";
    }
}
