/*
 * Shows the answer analysis for one listening question. It reads a question id from the launching
 * intent, fetches the question on an IO thread and fills the views back on the main thread. The
 * first question detail's type picks the layout: types 1 and 2 fill an expandable list, and type 3
 * renders a markdown blank-filling question. The analysis fragment is added whatever the type. The
 * subscription is kept so that onDestroy can cancel a load that is still pending.
 */
package com.sysavan.zhikeielts.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseLoadActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.adapter.SelectQuestionAdapter;
import com.sysavan.zhikeielts.bean.listening.QuestionData;
import com.sysavan.zhikeielts.bean.listening.QuestionDesc;
import com.sysavan.zhikeielts.bean.listening.QuestionDetail;
import com.sysavan.zhikeielts.bean.listening.QuestionInfo;
import com.sysavan.zhikeielts.bean.listening.QuestionIntro;
import com.sysavan.zhikeielts.bean.listening.QuestionResultInfo;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.fragment.AnswerAnalysisFragment;
import com.sysavan.zhikeielts.markdown.MarkdownView;
import com.sysavan.zhikeielts.network.manager.QuestionRetrofitManager;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 答案解析界面：
 * 1、听力选词填写，题型3
 * 2、听力单选题，题型1
 * 3、听力多选题，题型2
 * 说明：
 * 都有intro&&question_detail。
 */
public class AnswerAnalysisActivity extends BaseLoadActivity {
    /**
     * Hidden when the introduction is missing or its text is empty; otherwise it renders that text
     * as markdown.
     */
    private MarkdownView mwvIntro;//问题简介
    /**
     * Used only for type 3 questions; it is hidden for the select types so that only one question
     * view shows.
     */
    private MarkdownView mwvQuestion;
    /**
     * Shown only for types 1 and 2; each question detail becomes one group of this list.
     */
    private ExpandableListView elvSelectType;
    private SelectQuestionAdapter selectQuestionAdapter;

    private String questionId;
    private QuestionData questionData;
    private QuestionInfo questionInfo;
    private List<QuestionDetail> questionDetails;
    /**
     * Kept so that onDestroy can unsubscribe a request still in flight, which stops its callbacks
     * from touching destroyed views.
     */
    private Subscription loadSubscription;

    /**
     * Read from the first question detail in judgeQuestionType, then compared with the three
     * constants below in processData.
     */
    private int questionType;//题目类型
    private final int singleSelectType = 1;//单选题
    private final int multSelectType = 2;//多选题
    private final int blankType = 3;//填空题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id must be read before loadData sends it as the request parameter, and the views
        // must be bound before the callbacks fill them.
        getIntentData();
        initViews();
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {

        showLoading();

        // The request runs on an IO thread and its results arrive on the main thread, because both
        // callbacks update views directly.
        loadSubscription = QuestionRetrofitManager.builder().getListenPractiseInfo(questionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<QuestionResultInfo>() {
                    @Override
                    public void call(QuestionResultInfo practiseInfo) {
                        questionData = practiseInfo.data;

                        // A null data object or a null content object ends in the empty state;
                        // processData runs only when both are present.
                        if (questionData == null) {
                            showNoData();
                        } else {
                            questionInfo = questionData.content;
                            if (questionInfo == null) {
                                showNoData();
                            } else {
                                processData();

                                goneLoading();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An IllegalStateException counts as no data; every other failure shows
                        // the network error view.
                        if (throwable instanceof IllegalStateException) {
                            showNoData();
                        } else {
                            showNetError();
                        }
                        throwable.printStackTrace();
                    }
                });
    }

    private void getIntentData() {
        // Null when the launcher supplied no questionId extra; the value is passed on to the
        // request unchanged.
        questionId = getIntent().getStringExtra("questionId");
    }

    /**
     * 判断题目的类型
     */
    private void judgeQuestionType() {
        // Assumes the detail list has at least one entry, because the whole question is typed by
        // its first detail. For example, a list whose first entry has question_type 2 is shown as
        // a multi-select.
        QuestionDetail temp = questionInfo.getQuestion_detail().get(0);
        questionType = temp.question_type;
    }

    private void processData() {

        //判断题目类型
        judgeQuestionType();
        setIntroData();

        // A type outside 1 to 3 matches no case, so neither question view is set up, but the intro
        // and the analysis still load.
        switch (questionType) {
            //单选题、多选题
            case singleSelectType:
            case multSelectType:
                setSelectQuestionData();
                break;
            //填空题
            case blankType:
                setBlankQuestionData();
                break;
        }

        setAnswerAnalysisData();

        goneLoading();
    }

    /**
     * 答案解析内容
     */
    private void setAnswerAnalysisData() {
        AnswerAnalysisFragment analysisFragment = AnswerAnalysisFragment.newInstance("", questionData);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.layout_answer_analysis, analysisFragment);
        // commitAllowingStateLoss avoids an exception when the network callback arrives after the
        // activity's state has been saved.
        transaction.commitAllowingStateLoss();
    }

    private void setIntroData() {
        QuestionIntro intro = questionInfo.getIntroduction();
        if (intro == null || TextUtils.isEmpty(intro.text)) {
            mwvIntro.setVisibility(View.GONE);
        } else {
            mwvIntro.loadIntroMdStyle(intro.text);
        }
    }

    private void setSelectQuestionData() {
        //展示选择题
        elvSelectType.setVisibility(View.VISIBLE);
        mwvQuestion.setVisibility(View.GONE);

        questionDetails = questionInfo.getQuestion_detail();
        // The adapter receives the full detail list and the question type, so the single-select
        // and multi-select cases share this one path.
        selectQuestionAdapter = new SelectQuestionAdapter(this,
                questionDetails, null, questionType);
        elvSelectType.setAdapter(selectQuestionAdapter);
        //默认展开所有选择题
        for (int i = 0; i < questionInfo.getQuestion_detail().size(); i++) {
            elvSelectType.expandGroup(i);
        }
    }

    private void setBlankQuestionData() {
        //展示选词填空
        elvSelectType.setVisibility(View.GONE);
        mwvQuestion.setVisibility(View.VISIBLE);

        //获取填空题数据
        QuestionDetail questionDetail = questionInfo.getQuestion_detail().get(0);
        // This local questionInfo holds the question description and hides the field of the same
        // name inside this method.
        QuestionDesc questionInfo = questionDetail.getQuestion();
        if (questionInfo == null || TextUtils.isEmpty(questionInfo.text)) {
            mwvQuestion.setVisibility(View.GONE);
        } else {
            // The image source stays empty unless a picture path is present; in that case it is
            // the media host URL followed by that path.
            String imgSrc = "";
            if (!TextUtils.isEmpty(questionInfo.picture)) {
                imgSrc = UrlConfig.MediaHostUrl + questionInfo.picture;
            }
            mwvQuestion.loadQuestionMd(questionInfo.text, imgSrc, questionDetail.choices);
            // Runs the page's disableInput script function once the question markdown has been
            // handed to the view.
            mwvQuestion.loadUrl("javascript:disableInput()");
        }
    }

    private void initViews() {
        //问题描述
        mwvIntro = (MarkdownView) getViewById(R.id.mwv_introduction);
        //问题
        mwvQuestion = (MarkdownView) getViewById(R.id.mwv_question);
        elvSelectType = (ExpandableListView) getViewById(R.id.el_select_question);

    }

    @Override
    protected void onDestroy() {
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_answer_analysis;
    }

    @Override
    public void refreshData() {
        // Retry path: repeats the whole request, which runs processData again on success.
        loadData();
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        builder.setTitle("答案解析");
    }
}
