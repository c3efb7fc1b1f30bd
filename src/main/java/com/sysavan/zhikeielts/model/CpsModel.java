/*
 * Sends analytics events to a separate endpoint. Each of the four public methods wraps one event
 * of its own type in a single-element list and serializes it with Gson, so the server always
 * receives a JSON array. cps then posts that array with the login token and a freshly created
 * cookie value. Outcomes are only logged: nothing is returned to callers, and failures are not
 * retried.
 */
package com.sysavan.zhikeielts.model;

import com.google.gson.Gson;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.cps.QuestionAddInfo;
import com.sysavan.zhikeielts.bean.cps.QuestionEvent;
import com.sysavan.zhikeielts.bean.cps.QuestionMediaAddInfo;
import com.sysavan.zhikeielts.bean.cps.QuestionMediaEvent;
import com.sysavan.zhikeielts.bean.cps.SimpleEvent;
import com.sysavan.zhikeielts.bean.cps.SubjectMediaAddInfo;
import com.sysavan.zhikeielts.bean.cps.SubjectMediaEvent;
import com.sysavan.zhikeielts.network.manager.CpsRetrofitManager;
import com.sysavan.zhikeielts.utils.CookieUtil;
import com.sysavan.zhikeielts.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CpsModel {

    /**
     * An event with only the four common fields. The other methods add an extra info object of
     * their own type.
     */
    public static void cpsSimple(String action, String subject, String type, String e) {
        List<SimpleEvent> simpleEvents = new ArrayList<>();
        SimpleEvent simpleEvent = new SimpleEvent(action, subject, type, e);
        simpleEvents.add(simpleEvent);

        // The list is serialized rather than the event itself, so the payload is an array with one
        // element, e.g. [{...}].
        String gsonEvents = new Gson().toJson(simpleEvents);
        cps(gsonEvents);
    }

    public static void cpsQuestionMedia(String action, String subject, String type, String e, QuestionMediaAddInfo addInfo) {
        List<QuestionMediaEvent> subjectMediaEvents = new ArrayList<>();
        QuestionMediaEvent questionMediaEvent = new QuestionMediaEvent(action, subject, type, e, addInfo);
        subjectMediaEvents.add(questionMediaEvent);

        String gsonEvents = new Gson().toJson(subjectMediaEvents);
        cps(gsonEvents);
    }

    public static void cpsSubjectMedia(String action, String subject, String type, String e, SubjectMediaAddInfo addInfo) {
        List<SubjectMediaEvent> subjectMediaEvents = new ArrayList<>();
        SubjectMediaEvent subjectMediaEvent = new SubjectMediaEvent(action, subject, type, e, addInfo);
        subjectMediaEvents.add(subjectMediaEvent);

        String gsonEvents = new Gson().toJson(subjectMediaEvents);
        cps(gsonEvents);
    }

    public static void cpsQuestion(String action, String subject, String type, String e, QuestionAddInfo addInfo) {
        List<QuestionEvent> questionEvents = new ArrayList<>();
        QuestionEvent questionEvent = new QuestionEvent(action, subject, type, e, addInfo);
        questionEvents.add(questionEvent);

        String gsonEvents = new Gson().toJson(questionEvents);
        cps(gsonEvents);
    }

    /**
     * Fire-and-forget: callers return at once and never learn whether the event was accepted.
     */
    private static void cps(String infos) {
        String token = ZhikeIeltsAPP.getToken();
        // A new cookie value is created for every send rather than reused between events.
        String datePointToken = CookieUtil.createCookie();
        CpsRetrofitManager.builder().cps(infos,token,datePointToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        LogUtils.e("cps is success");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        LogUtils.e("cps is faile");
                    }
                });
    }
}
