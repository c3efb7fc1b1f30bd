/*
 * Lists the speaking follow-up practices of one section in an expandable list and marks each
 * question as done or not done. onCreate reads the section from the intent, keeps only practices
 * with subject id 8 and builds a comma-joined id string, then binds the adapter. Each onResume
 * sends those ids to the status query, and the result feeds the click handler and the adapter's
 * marks. A child click opens the follow-up screen with an answer paper id: the question's own
 * record comes first, then a sibling question's paper, and otherwise a new paper from the server.
 */
package com.sysavan.zhikeielts.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.sysavan.zhikeielts.R;
import com.sysavan.zhikeielts.activity.base.BaseLoadActivity;
import com.sysavan.zhikeielts.activity.base.ToolBarActivity;
import com.sysavan.zhikeielts.adapter.SpeakFollowSectionAdapter;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.AnswerReportDetail;
import com.sysavan.zhikeielts.bean.AnswerResult;
import com.sysavan.zhikeielts.bean.QuestionAnswerState;
import com.sysavan.zhikeielts.bean.SimpleStrinData;
import com.sysavan.zhikeielts.bean.reallyquesbean.ReallyQuesListSecListBean;
import com.sysavan.zhikeielts.bean.reallyquesbean.ReallyQuesListSecPraBean;
import com.sysavan.zhikeielts.bean.reallyquesbean.ReallyQuesListSecQuesBean;
import com.sysavan.zhikeielts.listener.ChildClickListener;
import com.sysavan.zhikeielts.network.manager.RetrofitManager;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SpeakFollowSectionActivity extends BaseLoadActivity {
    private ReallyQuesListSecListBean section;
    /**
     * Filtered practices; the list order matches the adapter's group positions, so the click
     * handler can index it with parentPos.
     */
    List<ReallyQuesListSecPraBean> sectionPraList;

    private ExpandableListView elvQuestion;
    private SpeakFollowSectionAdapter quesSectionAdapter;
    private Subscription subscription;

    /**
     * Question id as a string mapped to 0 (unanswered result found) or 1; rebuilt on each
     * successful status query.
     */
    private Map<String, Integer> questionStatuMap;
    /**
     * Raw states from the last successful query; null until then, which sends every click to
     * createAnswerPager.
     */
    private List<QuestionAnswerState.AnswerStateData> questionStates;
    /**
     * Comma-separated ids from getIntentData, for example "12, 15".
     */
    private String questionIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: processData needs both the list view from initViews and sectionPraList
        // from getIntentData.
        initViews();
        getIntentData();
        processData();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-queried on every resume, so the marks update after returning from a practice screen.
        getQuestionStatus();
    }

    private void initViews() {
        elvQuestion = (ExpandableListView) getViewById(R.id.elv_question);
    }

    private void setListener() {
        elvQuestion.setOnChildClickListener(new ChildClickListener() {
            @Override
            protected void clickOperate(int parentPos, int childPos) {
                // Logged-out users only get the login screen; no paper is looked up or created.
                if (!ZhikeIeltsAPP.isLogin()) {
                    LaunchOperate.openLoginActivity(SpeakFollowSectionActivity.this);
                    return;
                }
                ReallyQuesListSecPraBean practise = sectionPraList.get(parentPos);
                final ReallyQuesListSecQuesBean question = practise.getQuestions().get(childPos);
                if (questionStates != null && questionStates.size() != 0) {
                    String answerPaperId = null;
                    for (QuestionAnswerState.AnswerStateData data : questionStates) {
                        // A direct record for the clicked question wins and its state data is
                        // passed along.
                        if (question.getId() == data.questionId) {
                            answerPaperId = data.answerPaperId;
                            LaunchOperate.openSpeakFollowA(SpeakFollowSectionActivity.this, answerPaperId, data, question);
                            return;
                        }
                    }

                    //该题没有记录时，沿用同组其他题已有的答卷
                    List<ReallyQuesListSecQuesBean> quesBeanList = practise.getQuestions();
                    // Falls back to the first sibling in the same practice that has a record.
                    // Example: questions A, B, C, C clicked with no record, B has paper P, so C
                    // opens with P and null state data.
                    for (ReallyQuesListSecQuesBean pracQuesBean : quesBeanList) {
                        //查找同组其他题的答卷id
                        if (pracQuesBean.getId() != question.getId()) {
                            // The inner break stops at the first state matching this sibling, and
                            // the outer break stops once an id is found.
                            for (QuestionAnswerState.AnswerStateData data : questionStates) {
                                if (pracQuesBean.getId() == data.questionId) {
                                    answerPaperId = data.answerPaperId;
                                    break;
                                }
                            }
                            if (!TextUtils.isEmpty(answerPaperId)) {
                                break;
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(answerPaperId)) {
                        LogUtils.e("old answerPaperId is ---------- " + answerPaperId);
                        LaunchOperate.openSpeakFollowA(SpeakFollowSectionActivity.this, answerPaperId, null, question);

                    } else {//当log存在时，但是没有该question的状态,answerPaperId也没有时候的接口处理
                        // A state list exists but no question in this practice has a paper yet.
                        createAnswerPager(practise, question);
                    }
                } else {    //没有log记录时候生成答案对应关系
                    createAnswerPager(practise, question);
                }
            }
        });
    }

    /**
     * Sends every question id of the practice, not just the clicked one, so one new paper covers
     * the whole group. The response's data field is the new paper id. On failure the error is only
     * printed and no screen opens.
     */
    private void createAnswerPager(ReallyQuesListSecPraBean practise, final ReallyQuesListSecQuesBean question) {
        String token = ZhikeIeltsAPP.getToken();
        String[] questionIds = new String[practise.getQuestions().size()];
        for (int i = 0; i < practise.getQuestions().size(); i++) {
            questionIds[i] = String.valueOf(practise.getQuestions().get(i).getId());
        }
        RetrofitManager
                .builder()
                .makeMachineCorrectAnswerPaper(practise.getId(), practise.getName(), questionIds, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SimpleStrinData>() {
                    @Override
                    public void call(SimpleStrinData simpleStrinData) {
                        LogUtils.e("new answerPaperId is ---------- " + simpleStrinData.data);
                        LaunchOperate.openSpeakFollowA(SpeakFollowSectionActivity.this, simpleStrinData.data, null, question);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    private void getQuestionStatus() {
        // When logged out, no request is made and the loading indicator is not shown.
        if (ZhikeIeltsAPP.isLogin()) {
            showLoading();
            subscription = RetrofitManager.builder()
                    .getQuestionStatus(ZhikeIeltsAPP.getToken(), questionIds)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<QuestionAnswerState>() {
                        @Override
                        public void call(QuestionAnswerState answerState) {
                            // Only code "0" updates the states. Any other response still hides the
                            // loading indicator.
                            if (answerState != null && "0".equals(answerState.getCode())) {
                                if (answerState.getData() != null) {
                                    questionStates = answerState.data;
                                    questionStatuMap = new HashMap<>();
                                    Gson gson = new Gson();
                                    for (int i = 0; i < answerState.data.size(); i++) {
                                        QuestionAnswerState.AnswerStateData stateItem = answerState.data.get(i);
                                        String stateContent = stateItem.content;
                                        // Empty content leaves the question out of the map, and an
                                        // empty result list does too.
                                        if (!TextUtils.isEmpty(stateContent)) {
                                            AnswerReportDetail reportDetail = gson.fromJson(stateContent, AnswerReportDetail.class);
                                            List<AnswerResult> results = reportDetail.getAnswerResults();
                                            if (results != null && results.size() > 0) {
                                                for (AnswerResult result : results) {
                                                    // The first result with score 0 and an empty answer
                                                    // marks 0 and stops. Otherwise each result writes 1.
                                                    // Example: results (5, "a") then (0, "") give 1,
                                                    // then 0, so the final value is 0.
                                                    if (result.score == 0.0f && TextUtils.isEmpty(result.userAnswer)) {
                                                        questionStatuMap.put(String.valueOf(stateItem.questionId), 0);
                                                        break;
                                                    } else {
                                                        questionStatuMap.put(String.valueOf(stateItem.questionId), 1);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // The adapter is created in onCreate, which runs before
                                    // onResume, so it exists here.
                                    quesSectionAdapter.updateState(questionStatuMap);
                                }
                            }
                            goneLoading();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            goneLoading();
                        }
                    });
        }
    }

    private void getIntentData() {
        // The "section" extra must be present, since getName is called on it directly.
        section = (ReallyQuesListSecListBean) getIntent().getSerializableExtra("section");
        mHeaderBuilder.setTitle(section.getName());
        sectionPraList = new ArrayList<>();
        List<String> questionIdList = new ArrayList<>();
        List<ReallyQuesListSecPraBean> secPras = section.getPractices();
        for (ReallyQuesListSecPraBean secPra : secPras) {
            if (secPra.getSubjectId() == 8) {
                sectionPraList.add(secPra);
                for (ReallyQuesListSecQuesBean quesBean : secPra.getQuestions()) {
                    questionIdList.add(String.valueOf(quesBean.getId()));
                }
            }
        }
        // List.toString gives "[12, 15]", and stripping the brackets leaves "12, 15", with a space
        // after each comma.
        questionIds = questionIdList.toString().replace("[", "").replace("]", "");
    }

    private void processData() {
        quesSectionAdapter = new SpeakFollowSectionAdapter(SpeakFollowSectionActivity.this, sectionPraList);
        elvQuestion.setAdapter(quesSectionAdapter);
        // Every group starts expanded.
        for (int i = 0; i < quesSectionAdapter.getGroupCount(); i++) {
            elvQuestion.expandGroup(i);
        }
        // Hides the base loading view; getQuestionStatus shows it again on resume if the user is
        // logged in.
        goneLoading();
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_speak_follow_question;
    }

    @Override
    public void refreshData() {

    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {

    }

    @Override
    protected void onDestroy() {
        // Cancels the pending status query so its callback does not touch the adapter after
        // destruction.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
