/*
 * Sends a finished answer, and separately marks a question as wrong, through RetrofitManager, with
 * results reported to the user only as short toasts. Both requests run on the io scheduler and
 * deliver their results on the Android main thread, so the toast calls are made on the UI thread.
 * Each request carries the current token from ZhikeIeltsAPP.getToken(). A call counts as a success
 * only when the response is non-null, its code is "0" and its data parses to an integer above
 * zero. The methods share no state and can be called in any order.
 */
package com.sysavan.zhikeielts.model;

import com.google.gson.Gson;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.UserFeedBackBean;
import com.sysavan.zhikeielts.network.manager.RetrofitManager;
import com.sysavan.zhikeielts.utils.TimeUtil;
import com.sysavan.zhikeielts.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AnswerModel {
    void checkAnswerPaperQuestionId(String questionId) {

    }

    void makeAnswerPaper(String tagId, String questionName, String subjectId, String[] questionList) {
        FormBody formBody = new FormBody.Builder()
                .add("prictaceName", questionName)
                .add("submitTime", TimeUtil.getNowDate())
                .add("updateTime", TimeUtil.getNowDate())
                .add("itemId", tagId)
                .add("refererType", "1")
                .add("subjectId", subjectId)
                .add("token", ZhikeIeltsAPP.getToken())
                .build();
    }

    /**
     * Packs the user's answer and the correct answer into one JSON object under the keys userinput
     * and rightanswer, for example {"userinput":"A","rightanswer":"B"}, with key order set by the
     * HashMap. That JSON string is posted as the content field along with the paper id and the
     * done flag.
     */
    void commitAnswer(String questionId, String answerPaperId, String questionName, String userInputAnswer, String rightAnswer, String done) {
        //提交题目答案
        Map<String, String> map = new HashMap<>();
        map.put("userinput", userInputAnswer);
        map.put("rightanswer", rightAnswer);
        String content = new Gson().toJson(map);

        // submitTime is read when the form is built, not when the server receives it, and index is
        // always sent as "0".
        FormBody formBody = new FormBody.Builder()
                .add("content", content)
                .add("questionId", questionId)
                .add("questionName", questionName)
                .add("answerPaperId", answerPaperId)
                .add("submitTime", TimeUtil.getNowDate())
                .add("index", "0")
                .add("done", done)//是否最后一题提交了
                .add("token", ZhikeIeltsAPP.getToken())
                .build();
        RetrofitManager.builder().commitAnswer(formBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//主线程回调数据
                .subscribe(new Action1<UserFeedBackBean>() {
                    @Override
                    public void call(UserFeedBackBean commitQuestion) {
                        // Integer.parseInt throws NumberFormatException when data is null or not a
                        // whole number, so the data field must be numeric whenever code is "0".
                        if (commitQuestion != null && "0".equals(commitQuestion.getCode()) && Integer.parseInt(commitQuestion.getData()) > 0) {
                            ToastUtils.showShort("提交成功");
                        } else {
                            ToastUtils.showShort("提交失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any failure of the request shows only the throwable's message and
                        // retries nothing.
                        ToastUtils.showShort(throwable.getMessage());
                    }
                });
    }

    /**
     * Unlike commitAnswer, this request sends the ids and token as separate arguments rather than
     * a FormBody, but it uses the same rule for success.
     */
    void addErroeQuestion(String questionId, String subjectId) {
        RetrofitManager.builder().addErrorQuestion(questionId, subjectId, ZhikeIeltsAPP.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//主线程回调数据
                .subscribe(new Action1<UserFeedBackBean>() {
                               @Override
                               public void call(UserFeedBackBean adderrorquestion) {
                                   if (adderrorquestion != null && "0".equals(adderrorquestion.getCode())
                                           && Integer.parseInt(adderrorquestion.getData()) > 0) {
                                       ToastUtils.showShort("添加错题成功");
                                   } else {
                                       ToastUtils.showShort("添加错题失败");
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
