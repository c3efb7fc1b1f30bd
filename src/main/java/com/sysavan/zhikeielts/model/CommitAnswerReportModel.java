/*
 * Submits one answered question to the server and reports the outcome to the CommitAnswerCallback
 * given at construction. The answer detail is serialized to JSON once. That JSON is sent as the
 * form's content field and also stored in a local UserAudioItem record. The record gets its id
 * only after the server accepts the submission. The request runs on the io scheduler, and the
 * result is handled on the main thread.
 */
package com.sysavan.zhikeielts.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.AnswerReportDetail;
import com.sysavan.zhikeielts.bean.SimpleStrinData;
import com.sysavan.zhikeielts.bean.UserAudioItem;
import com.sysavan.zhikeielts.bean.UserAudioStarInfo;
import com.sysavan.zhikeielts.bean.UserAvatarNickname;
import com.sysavan.zhikeielts.listener.CommitAnswerCallback;
import com.sysavan.zhikeielts.network.manager.RetrofitManager;
import com.sysavan.zhikeielts.utils.TimeUtil;
import com.sysavan.zhikeielts.utils.ToastUtils;

import okhttp3.FormBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CommitAnswerReportModel {

    /**
     * Receives the outcome of every submission made through this model.
     */
    private CommitAnswerCallback listener;


    public CommitAnswerReportModel(CommitAnswerCallback listener) {
        this.listener = listener;
    }

    /**
     * 旧版听力、口语：提交一道题的作答，还有下一题时答卷未完成。对错由服务器判
     */
    public void commitAnswerReport(String answerPaperId, AnswerReportDetail object, boolean isHaveNext) {
        // Always sends correct as "1". isHaveNext is passed as the isEnAndCh flag, so a question
        // that has a following one is sent with done "0", and the last one with done "1".
        commitReport(answerPaperId, object, "1", isHaveNext);
    }

    public void commitReport(String answerPaperId, AnswerReportDetail object, String correct, boolean isEnAndCh) {
        String gsonAnswerReportDetailStr = new Gson().toJson(object);
        String token = ZhikeIeltsAPP.getToken();
        // done tells the server whether the answer paper is finished. It is "1" by default and "0"
        // when isEnAndCh is true.
        String done = "1";

        if (isEnAndCh) {
            done = "0";
        }

        //保存答案，startInfo 先初始化，id 在提交成功后填入
        UserAudioStarInfo startInfo = new UserAudioStarInfo(0, 0);
        UserAvatarNickname showInfo = new UserAvatarNickname(ZhikeIeltsAPP.getNickname(), ZhikeIeltsAPP.getAvatar());
        // The record starts with an empty id. The id is filled in from the server reply, and only
        // when the submission succeeds.
        final UserAudioItem itemNoID = new UserAudioItem("", answerPaperId, object.questionId,
                object.questionName, TimeUtil.getNowDate(), gsonAnswerReportDetailStr,
                null, startInfo, showInfo);

        // Every submission from this method sends type "2" and index "0".
        String type = "2";

        FormBody body = new FormBody.Builder()
                .add("correct", correct)
                .add("content", gsonAnswerReportDetailStr)
                .add("questionId", object.questionId)
                .add("questionName", object.questionName)
                .add("answerPaperId", answerPaperId)
                .add("index", "0")  //表示第一道题
                .add("done", done)
                .add("token", token)
                .add("type", type)
                .build();

        RetrofitManager.builder().commitAnswer(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SimpleStrinData>() {
                    @Override
                    public void call(SimpleStrinData commitQuestion) {
                        String code = commitQuestion.getCode();

                        // Code "10" means the login has expired. Any other code but "0" is a
                        // rejection. On "0", getData() is taken as the new id.
                        if (!TextUtils.isEmpty(code) && code.equals("10")) {
                            ToastUtils.showShort("登录失效,请重新登录");
                            listener.failed(code);
                        } else if (!"0".equals(code)) {
                            listener.failed(code == null ? "" : code);
                        } else {
                            // On success, the single-argument callback fires first. Then the item
                            // receives the returned id and is passed with it to the two-argument
                            // callback, so both overloads run once for each accepted submission.
                            listener.success(commitQuestion.getData());
                            itemNoID.id = commitQuestion.getData();
                            listener.success(commitQuestion.getData(), itemNoID);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error from the request itself reports an empty code, the same value a
                        // null server code is turned into above.
                        listener.failed("");
                    }
                });
    }
}
