/*
 * Submits a reading practice in two chained requests and then picks the next screen.
 * createAnswerPaper asks the server for a new answer paper. When the reply has code "0" and the
 * subject is "6", the returned paper id is passed to commitAnswerDetail. commitAnswerDetail posts
 * the serialized answer and then opens either the report or the next part of the reading practice.
 * Every request runs on the io scheduler and calls back on the main thread. A reply code of "10"
 * in either request logs the user out and opens the login screen through the Context given at
 * construction.
 */
package com.sysavan.zhikeielts.model;

import android.content.Context;

import com.google.gson.Gson;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.AnswerReportDetail;
import com.sysavan.zhikeielts.bean.UserFeedBackBean;
import com.sysavan.zhikeielts.listener.CommitAnswerCallback;
import com.sysavan.zhikeielts.network.manager.RetrofitManager;
import com.sysavan.zhikeielts.utils.LaunchOperate;
import com.sysavan.zhikeielts.utils.TimeUtil;
import com.sysavan.zhikeielts.utils.ToastUtils;

import okhttp3.FormBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CommitReadAnswerModel {


    /**
     * Used to launch the login, report and reading practice screens, so it must stay valid until
     * the last callback has run.
     */
    private Context mContext;
    private CommitAnswerCallback listener;
    /**
     * Filled by splitting nextSmallItemId in each successful commit and overwritten by the next
     * one, so it only holds the split from the latest submission.
     */
    private String[] ids;

    /**
     * Keeps both references as given, without null checks.
     */
    public CommitReadAnswerModel(CommitAnswerCallback listener, Context mContext) {
        this.listener = listener;
        this.mContext = mContext;
    }

    /**
     * 新建作答记录单
     */
    public void createAnswerPaper(String tagId, String subjectId, AnswerReportDetail answerDetail, boolean isHaveNext, String practiceId,
                                  String[] questionList, int typeId, int lastSmallItemId, String nextSmallItemId,
                                  String practiceName, boolean clickBack) {
            // Types 1002 and 1004 go to makeTwoAnswerPaper, which also sends practiceId. Every
            // other typeId uses makeAnswerPaper, which does not send it.
            if (typeId == 1002 || typeId == 1004) {
                RetrofitManager.builder().makeTwoAnswerPaper(answerDetail.questionName, TimeUtil.getNowDate(),
                        TimeUtil.getNowDate(), tagId,
                        "1", subjectId, ZhikeIeltsAPP.getToken(), questionList, practiceId, answerDetail.questionId,
                        practiceName)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())//主线程回调数据
                        .subscribe(new Action1<UserFeedBackBean>() {
                            @Override
                            public void call(UserFeedBackBean commitQuestion) {
                                // The expired-login code "10" is checked before success, so a code
                                // of "10" never leads on to committing an answer.
                                if (commitQuestion != null && "10".equals(commitQuestion.getCode())){
                                    ToastUtils.showShort("登录失效，请重新登录！");
                                    ZhikeIeltsAPP.logOut();
                                    LaunchOperate.openLoginActivity(mContext);
                                }else if (commitQuestion != null && "0".equals(commitQuestion.getCode())) {
                                    // On code "0" the data field carries the new paper id as a
                                    // string. Only subject "6" goes on to commit, so for other
                                    // subjects the paper is created and nothing follows. A null
                                    // subjectId would throw at the equals call.
                                    String answerPaperId = commitQuestion.getData();
                                    if (subjectId.equals("6"))
                                        commitAnswerDetail(answerPaperId, answerDetail, isHaveNext, subjectId,
                                                typeId, practiceId, lastSmallItemId, nextSmallItemId, tagId, practiceName, clickBack);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A failure of the request, network errors included, only shows
                                // the error message and keeps the user signed in.
                                ToastUtils.showShort(throwable.getMessage());
                            }
                        });
            } else {
                // This branch gets the same callbacks as the branch above, so the two paths differ
                // only in which request creates the paper.
                RetrofitManager.builder().makeAnswerPaper(answerDetail.questionName, TimeUtil.getNowDate(),
                        TimeUtil.getNowDate(),
                        tagId, "1"
                        , subjectId, ZhikeIeltsAPP.getToken(), questionList, answerDetail.questionId, practiceName)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())//主线程回调数据
                        .subscribe(new Action1<UserFeedBackBean>() {
                            @Override
                            public void call(UserFeedBackBean commitQuestion) {
                                if (commitQuestion != null && "10".equals(commitQuestion.getCode())){
                                    ToastUtils.showShort("登录失效，请重新登录！");
                                    ZhikeIeltsAPP.logOut();
                                    LaunchOperate.openLoginActivity(mContext);
                                }else if (commitQuestion != null && "0".equals(commitQuestion.getCode())) {
                                    String answerPaperId = commitQuestion.getData();
                                    if (subjectId.equals("6"))
                                        commitAnswerDetail(answerPaperId, answerDetail, isHaveNext, subjectId,
                                                typeId, practiceId, lastSmallItemId, nextSmallItemId, tagId, practiceName, clickBack);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                ToastUtils.showShort(throwable.getMessage());
                            }
                        });
            }

    }


    /**
     * 作答提交：提交用户的作答
     */

    public void commitAnswerDetail(String answerPaperId, AnswerReportDetail answerDetail, boolean isHaveNext, String subjectId,
                                   int typeId, String practiceId, int lastSmallItemId, String nextSmallItemId, String tagId,
                                   String title, boolean clickBack) {
        // The whole AnswerReportDetail is serialized by Gson into the content field, so any field
        // added to that bean is sent to the server.
        String content = new Gson().toJson(answerDetail);
        String token = ZhikeIeltsAPP.getToken();
        // done ends up "1" (last question) unless isHaveNext sets it to "0". correct is "0" when
        // clickBack is true and "1" otherwise.
        String done = "1";
        String correct = clickBack ? "0" : "1";
        if (isHaveNext)
            done = "0";

        FormBody formBody = new FormBody.Builder()
                .add("correct", correct)
                .add("content", content)
                .add("questionId", answerDetail.questionId)
                .add("questionName", answerDetail.questionName)
                .add("answerPaperId", answerPaperId)
                .add("submitTime", TimeUtil.getNowDate())
                .add("index", "0")
                .add("done", done)//是否最后一题提交了
                .add("token", token)
                .build();
        RetrofitManager.builder().commitAnswer(formBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//主线程回调数据
                .subscribe(new Action1<UserFeedBackBean>() {
                    @Override
                    public void call(UserFeedBackBean commitQuestion) {
                        // The paper id used for navigation is the one passed in, not anything in
                        // this reply. Data must parse as an integer above zero, and parseInt
                        // throws when it does not.
                        if (commitQuestion != null && "10".equals(commitQuestion.getCode())){
                            ToastUtils.showShort("登录失效，请重新登录！");
                            ZhikeIeltsAPP.logOut();
                            LaunchOperate.openLoginActivity(mContext);
                        }else if (commitQuestion != null && "0".equals(commitQuestion.getCode()) &&
                                (Integer.parseInt(commitQuestion.getData()) > 0)) {
                            //作答报告单的提交和作答的提交成功了
                            if (subjectId.equals("6")) {
                                // Type 1001 always opens the report, whatever the contents of
                                // nextSmallItemId.
                                if (typeId == 1001)
                                    LaunchOperate.openReportActivity(mContext, answerPaperId, subjectId,
                                            practiceId, title, nextSmallItemId);
                                else {
                                    // The comma-separated nextSmallItemId decides where to go
                                    // next. For "12,13,14", ids.length is 3. A lastSmallItemId of
                                    // 4 or 3 opens the report. Any other value returns to the
                                    // reading practice with the same ids and answer paper.
                                    if (nextSmallItemId.contains(",")) {
                                        // For "12,13,14" the split gives three entries, so both
                                        // equality checks below compare lastSmallItemId against 4
                                        // and 3.
                                        ids = nextSmallItemId.split(",");
                                        if (lastSmallItemId == ids.length + 1) {
                                            LaunchOperate.openReportActivity(mContext, answerPaperId, subjectId,
                                                    practiceId, title, nextSmallItemId);
                                            // These returns skip the CpsModel.cpsSimple call
                                            // below. The "提交" event is therefore recorded only for
                                            // type 1001, for a return to practice, or for an id
                                            // list with no comma.
                                            return;
                                        } else if (lastSmallItemId == ids.length) {
                                            LaunchOperate.openReportActivity(mContext, answerPaperId, subjectId,
                                                    practiceId, title, nextSmallItemId);
                                            return;
                                        } else {
                                            // Passes the same nextSmallItemId, lastSmallItemId,
                                            // typeId and answerPaperId, so the practice screen
                                            // goes on adding answers to the same paper.
                                            LaunchOperate.openReadPracticeActivity(mContext, nextSmallItemId, practiceId, String.valueOf(subjectId)
                                                    , String.valueOf(tagId), lastSmallItemId, typeId, answerPaperId, title);
                                        }
                                    } else {
                                        // A single id with no comma, such as "12", counts as the
                                        // last part and opens the report.
                                        LaunchOperate.openReportActivity(mContext, answerPaperId, subjectId,
                                                practiceId, title, nextSmallItemId);
                                    }
                                }
                                CpsModel.cpsSimple("提交", "", "", "");
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtils.showShort(throwable.getMessage());
                    }
                });

    }


    /**
     * Sends the same error-question request as AnswerModel. Here a successful reply shows nothing,
     * and only a failed request shows a toast with the throwable's message.
     */
    public void addErroeQuestion(String questionId, String subjectId) {
        RetrofitManager.builder().addErrorQuestion(questionId, subjectId, ZhikeIeltsAPP.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//主线程回调数据
                .subscribe(new Action1<UserFeedBackBean>() {
                               @Override
                               public void call(UserFeedBackBean adderrorquestion) {
                                   if (adderrorquestion != null && "0".equals(adderrorquestion.getCode())
                                           && Integer.parseInt(adderrorquestion.getData()) > 0) {
                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                ToastUtils.showShort(throwable.getMessage());
                            }
                        });
    }


}
