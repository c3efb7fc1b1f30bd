/*
 * Declares the question bank requests: package lists, subject tags and counts, question lists by
 * tag, question content by id and answer examples. Several methods send exactly the same request
 * and differ only in the bean the response is parsed into. v2/question with ids is shared by four
 * methods, v2/answer-example with questionId by three, and m/subject/tag/count by two. Every
 * request sends Cache-Control max-age=0.
 */
package com.sysavan.zhikeielts.network.service;

import com.sysavan.zhikeielts.bean.QuestionTypeInfo;
import com.sysavan.zhikeielts.bean.ReadPriticeDetail.ReadPriticeDetailBean;
import com.sysavan.zhikeielts.bean.ReadPriticeDetailTxt.PractiseExtraInfo;
import com.sysavan.zhikeielts.bean.ReadPriticeDetailTxt.ReadPriticeDetailTxtBean;
import com.sysavan.zhikeielts.bean.SubjectCountBean;
import com.sysavan.zhikeielts.bean.TopicListBean;
import com.sysavan.zhikeielts.bean.TopicListSpecial.TopicListSpecialBean;
import com.sysavan.zhikeielts.bean.listening.QuestionResultInfo;
import com.sysavan.zhikeielts.bean.reallyquesbean.ReallyQuesListBean;
import com.sysavan.zhikeielts.bean.reallyquesbean.ReallyQuesListSecBean;
import com.sysavan.zhikeielts.bean.speak.SPractiseInfo;
import com.sysavan.zhikeielts.bean.subjectchoose.SubjectTagBean;
import com.sysavan.zhikeielts.bean.writedetailbean.WriteDeatilBean;
import com.sysavan.zhikeielts.bean.writedetailbean.WriteDemoBean;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Description: 题库
 */


public interface QuestionService {

    /**
     * Has no parameters, so the request URL is the relative path alone.
     */
    @Headers("Cache-Control: public, max-age=" + 0)
    @GET("m/package")
    Observable<ReallyQuesListBean> getIeltsReallyQuestionList();

    /**
     * id is a primitive int substituted into the path, so it can never be null.
     */
    @Headers("Cache-Control: public, max-age=" + 0)
    @GET("v2/question-package/{id}")
    Observable<ReallyQuesListSecBean> getIeltsReallyQuestionListSection(@Path("id") int id);

    /**
     * subjectId is a String here but an int in getSpecialList; both end up as text in the query.
     */
    @GET("m/subject/tag/count")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<QuestionTypeInfo> getSubjectList(@Query("subjectId") String subjectId);

    // 旧版题型列表，与 getSubjectList 同一接口
    @GET("m/subject/tag/count")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<TopicListBean> getTopicList(@Query("subjectId") String subjectId);

    /**
     * ids is one string, so a list of several ids must already be joined by the caller.
     */
    @GET("v2/question")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<QuestionResultInfo> getListenPractiseInfo(@Query("ids") String ids);

    /**
     * Shares the m/questions path with getSpecialReadWridteList, which adds questionTypeId.
     */
    @GET("m/questions")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<TopicListSpecialBean> getSpecialList(@Query("tagId") String tagId, @Query
            ("subjectId") int subjectId);

    /**
     * Same request as getListenPractiseInfo, parsed into ReadPriticeDetailBean instead.
     */
    @GET("v2/question")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<ReadPriticeDetailBean> getQuestion(@Query("ids") String ids);

    /**
     * qid is sent under the query name questionTypeId. All three ints are primitives and are
     * always present.
     */
    @GET("m/questions")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<TopicListSpecialBean> getSpecialReadWridteList(@Query("tagId") String tagId,
                                                              @Query
                                                                      ("subjectId") int subjectId, @Query("questionTypeId") int qid);

    /**
     * Third method on v2/question with ids; only the parsed type differs.
     */
    @Headers("Cache-Control: public, max-age=" + 0)
    @GET("v2/question")
    Observable<SPractiseInfo> getSpeakPractiseInfo(@Query("ids") String ids);

    /**
     * Fourth method on v2/question, parsed into WriteDeatilBean.
     */
    @GET("v2/question")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<WriteDeatilBean> getDetail(@Query("ids") String ids);

    /**
     * questionId is a String query value and is omitted from the URL when null.
     */
    @GET("v2/answer-example")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<WriteDemoBean> getIeltsWriteDemo(@Query("questionId") String questionId);

    /**
     * Same answer-example request as getIeltsWriteDemo, parsed into PractiseExtraInfo.
     */
    @Headers("Cache-Control: public, max-age=" + 0)
    @GET("v2/answer-example")
    Observable<PractiseExtraInfo> getPractiseExtraInfo(@Query("questionId") String questionId);

    // 旧版原文、范例录音，与 getPractiseExtraInfo 同一接口
    @Headers("Cache-Control: public, max-age=" + 0)
    @GET("v2/answer-example")
    Observable<ReadPriticeDetailTxtBean> getRranslateChTxt(@Query("questionId") String questionId);

    /**
     * Parameterless GET.
     */
    @GET("m/subjects-tag")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<SubjectTagBean> getSubjectTag();

    // 获取readwrite题目数量
    @GET("m/subject/count")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<SubjectCountBean> getSubjectNum(@Query("subjectType") String type);
}
