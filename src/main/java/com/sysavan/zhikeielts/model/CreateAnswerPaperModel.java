/*
 * Asks the server to create an answer paper for a set of question ids and hands the new paper's id
 * to a CommitAnswerCallback. The practice id is also sent as the subject parameter, and whether it
 * is empty decides the typeDes flag. The request runs on the io scheduler, and the reply is
 * handled on the main thread.
 */
package com.sysavan.zhikeielts.model;

import android.text.TextUtils;

import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.SimpleStrinData;
import com.sysavan.zhikeielts.listener.CommitAnswerCallback;
import com.sysavan.zhikeielts.network.manager.RetrofitManager;
import com.sysavan.zhikeielts.utils.ToastUtils;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CreateAnswerPaperModel {

    private CommitAnswerCallback listener;

    public CreateAnswerPaperModel(CommitAnswerCallback listener) {
        this.listener = listener;
    }

    public void createAnswerPaper(String tagId, String subjectId, String practiseId, String practiseName, List<String> ids) {
        String token = ZhikeIeltsAPP.getToken();
        // The id list is copied into an array for the request. A null list would throw here,
        // before any request is made.
        String[] list = ids.toArray(new String[ids.size()]);

        String subject = practiseId;

        String type = "2";

        //没有练习 id 时传 2，否则传 1
        String typeDes = "1";
        if (TextUtils.isEmpty(subject)) {
            typeDes = "2";
        }

        // Arguments in order: subjectId, then practiseId as subject, the practice name, the id
        // array, typeDes, token, tagId, and the fixed type "2".
        RetrofitManager.builder().createAnswerPaper(subjectId, subject, practiseName, list, typeDes, token, tagId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SimpleStrinData>() {
                    @Override
                    public void call(SimpleStrinData createResult) {
                        // A null reply, an empty code, or code "0" with empty data ends without
                        // calling the listener. Any code other than "0" or "10" only shows the
                        // server message.
                        if (createResult != null) {
                            String code = createResult.getCode();
                            if (!TextUtils.isEmpty(code)) {
                                if (code.equals("10")) { //session_id 失效 ，需要重新登录获取新的session_id
                                    ToastUtils.showShort("登录失效,请重新登录");
                                    listener.failed(code);
                                } else if (code.equals("0")) {
                                    String answerPaperId = createResult.getData();
                                    if (!TextUtils.isEmpty(answerPaperId)) {
                                        listener.success(answerPaperId);
                                    }
                                } else {
                                    ToastUtils.showShort(createResult.getMsg());
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A network error shows a toast and reports failed() to the listener.
                        ToastUtils.showShort("failed");
                        listener.failed("");
                    }
                });
    }
}
