/*
 * Declares most of the app's site requests: community posts, comments and stars, exercise answers
 * and answer papers, practice history, status and statistics, the error book, daily and predicted
 * questions, and course sharing. The user is identified mostly by a token sent as a query or form
 * value, and by a numeric userId in unLock and getUserStudyTarget. Several methods share one
 * endpoint and differ only in the parsed bean or in one extra parameter. String[] fields such as
 * questionList in createAnswerPaper are form-encoded as one repeated questionList pair per
 * element.
 */
package com.sysavan.zhikeielts.network.service;

import com.sysavan.zhikeielts.bean.AnswerPaperBean;
import com.sysavan.zhikeielts.bean.AnswerPaperDetail;
import com.sysavan.zhikeielts.bean.AnswerStatusBean;
import com.sysavan.zhikeielts.bean.CommArticleDetailResponse;
import com.sysavan.zhikeielts.bean.CommentBean;
import com.sysavan.zhikeielts.bean.CommunityHotTopicTags;
import com.sysavan.zhikeielts.bean.CommunityTagsTopics;
import com.sysavan.zhikeielts.bean.DailySettingBean;
import com.sysavan.zhikeielts.bean.DataCodeMsg;
import com.sysavan.zhikeielts.bean.DataDataBean;
import com.sysavan.zhikeielts.bean.LiveShareBean;
import com.sysavan.zhikeielts.bean.MachineCorrectResult;
import com.sysavan.zhikeielts.bean.MineStatisticsBean;
import com.sysavan.zhikeielts.bean.PracticeHistoryBean;
import com.sysavan.zhikeielts.bean.PreQuestionBean;
import com.sysavan.zhikeielts.bean.QuestionAnswerState;
import com.sysavan.zhikeielts.bean.SimpleStrinData;
import com.sysavan.zhikeielts.bean.StarResultInfo;
import com.sysavan.zhikeielts.bean.StudyTargetBean;
import com.sysavan.zhikeielts.bean.TopicDetailPostBean;
import com.sysavan.zhikeielts.bean.UserAudioInfo;
import com.sysavan.zhikeielts.bean.UserListeningInfo;
import com.sysavan.zhikeielts.bean.VideoUrlBean;
import com.sysavan.zhikeielts.bean.daily.DailyQuestionBean;
import com.sysavan.zhikeielts.bean.myerrorbean.MyErrorBean;

import okhttp3.FormBody;
import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Description: 知刻听力网站接口
 */


public interface ZhikeService {
    // 发布文章至社区
    @Headers("Cache-Control: public, max-age=" + 0)
    @FormUrlEncoded
    @POST("api/mobile/common/post")
    Observable<DataDataBean> commPublishArticle(@Field("token") String token, @Field
            ("tagIds") String tagIds, @Field("topicId") String topicId, @Field("title") String
                                                        title, @Field("content") String content, @Field("attachment")
                                                        String attachment, @Field("source") String
                                                        source);

    // 提交语音
    @POST("exercise/answer")
    Observable<SimpleStrinData> commitAnswer(@Body FormBody body);

    // 教程体系的查看答案
    @FormUrlEncoded
    @POST("exercise/answerpaper")
    Observable<SimpleStrinData> createAnswerPaper(@Field("subjectId") String subjectid, @Field
            ("practiceId") String practiceId, @Field("practiceName") String practiceName, @Field
                                                          ("questionList") String[] questionlist, @Field("refererType") String
                                                          refertyp, @Field("token") String token, @Field
                                                          ("itemId") String itemId, @Field("type") String type);

    // 机器批改的查看答案
    @FormUrlEncoded
    @POST("exercise/answerpaper")
    Observable<SimpleStrinData> makeMachCorrAnsPaper(@Field("subjectId") String subjectid,
                                                     @Field
                                                             ("practiceId") String practiceId, @Field("practiceName")
                                                             String practiceName, @Field("questionList") String[]
                                                             questionlist, @Field
                                                             ("refererType") String refertyp, @Field("token") String
                                                             token, @Field("type") String
                                                             type);

    // 答卷报告
    @GET("exercise/answer")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<AnswerPaperDetail> getAnswerReport(@Query("paperId") String paperId, @Query("token") String token);


    // 旧版报告：同一答卷报告接口，questionId 为 null 时整张答卷
    @GET("exercise/answer")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<AnswerPaperBean> getAnswerPaper(@Query("paperId") String paperId, @Query("questionId") String questionId,
                                               @Query("token") String token);


    // 经典常考题目
    @Headers("Cache-Control: public, max-age=" + 0)
    @GET("question")
    Observable<DailyQuestionBean> getDailyQuestion(@Query("token") String token, @Query
            ("type") String type);

    // 预测题目
    @Headers("Cache-Control: public, max-age=" + 0)
    @GET("question")
    Observable<PreQuestionBean> getPreQuestion(@Query("token") String token, @Query
            ("type") String type);

    // 经典常考题目未登录状态
    @Headers("Cache-Control: public, max-age=" + 0)
    @GET("question")
    Observable<DailyQuestionBean> getDailyQuestionNoLogin(@Query("type") String type);

    // 练习记录
    @Headers("Cache-Control: public, max-age=" + 0)
    @GET("exercise/records")
    Observable<UserAudioInfo> getMineSpeakAudioList(@Query("subjectId") int subjectId, @Query
            ("pageSize") int pageSize, @Query("page") int page, @Query("token") String token,
                                                    @Query("answerType") int answerType);

    // 删除录音
    @DELETE("exercise/answer")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<StarResultInfo> deleteAudio(@Query("ids") String itemid, @Query("token") String token);

    // 分享解锁课程
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=" + 0)
    @POST("api/mobile/common/live/unlockcoursebyshare")
    Observable<Object> unLock(@Field("userId") int userid, @Field("validity") int validity, @Field
            ("productId") int productId);

    /**
     * productid is sent under the query name id, whereas unLock above sends a product as the form
     * field productId, so the two names must not be swapped when editing either call. The int is
     * primitive, so the query always contains id. The header sets max-age=0, so a cache has to
     * revalidate before reusing a response, and the body is parsed into LiveShareBean.
     */
    @GET("api/mobile/common/live/share")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<LiveShareBean> getLiveShareData(@Query("id") int productid);
    // 添加日志
    @GET("onlinelog")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<SimpleStrinData> getOnlineLog(@Query("token") String token, @Query
            ("stime") String stime, @Query("etime") String etime);

    // 练习历史
    @Headers("Cache-Control: public, max-age=" + 0)
    @GET("exercise/history")
    Observable<PracticeHistoryBean> getPracticeHistory(@Query("type") String type,
                                                       @Query("timespan") int timespan, @Query("page") int
                                                               page, @Query("pageSize") int pageSize, @Query("done") String
                                                               done, @Query("token") String token, @Query("answerType") int
                                                               answerType);

    // 获取作答状态
    @GET("exercise/status")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<AnswerStatusBean> getAnswerStatus(@Query("token") String token, @Query("tagIds")
            String tagIds, @Query("type") String type, @Query("referer") String
                                                         referer, @Query("answerType") String answerType);

    // 练习题目状态
    @GET("exercise/status")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<AnswerStatusBean> getPracticeStatus(@Query("token") String token, @Query
            ("practiceIds") String
                                                           practiceIds,
                                                   @Query("type") String type, @Query("answerType")
                                                           String answerType);

    // 题目作答状态
    @GET("exercise/question/status")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<QuestionAnswerState> getQuestionStatus(@Query("token") String token, @Query("type") String type,
                                                      @Query("questionIds") String questionIds);

    // 收藏，点赞接口
    @FormUrlEncoded
    @POST("clicklike/{questionId}")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<StarResultInfo> startAudio(@Path("questionId") String id, @Field
            ("answerPaperId") String
                                                  answerPaperId,
                                          @Field("answerId") String answserId, @Field("token") String token);

    // 设置用户的关注点接口
    @FormUrlEncoded
    @POST("choice")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<DailySettingBean> saveSubjectTag(@Field("subjectId") String subjectId, @Field
            ("tagId") String
                                                        tagId,
                                                @Field("token") String token);

    // 个人的练习统计
    @GET("exercise/statistics")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<MineStatisticsBean> getMineStatistics(@Query("token") String token);

    /**
     * postId fills the path, and a null value makes Retrofit throw. page and pageSize are Strings,
     * not ints as in getErrorQuestion below, so passing null for either drops it from the query
     * instead of sending a number. No token is sent, unlike commitComment, which posts a
     * caller-built FormBody to the singular comment path.
     */
    @GET("api/mobile/common/comments/{postId}")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<CommentBean> getComments(@Path("postId") String postId, @Query("page") String
            page, @Query("pageSize") String pageSize);

    //错题本题目列表
    @GET("exercise/errorrecords")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<MyErrorBean> getErrorQuestion(@Query("page") int page, @Query("pageSize") int pageSize,
                                             @Query("token") String token);

    //删除错题本题目
    @DELETE("exercise/errorrecords/{errorRecordId}")
    Observable<SimpleStrinData> delErrorQuestion(@Path("errorRecordId") int errorRecordId,
                                                 @Query("token") String token);

    //用户评论
    @POST("api/mobile/common/comment")
    Observable<DataDataBean> commitComment(@Body FormBody body);

    //设置用户的备考属性接口
    @POST("api/mobile/common/intention")
    Observable<DataDataBean> commitStudyTarget(@Body FormBody body);

    //重置用户的所有做题记录
    @FormUrlEncoded
    @POST("reset/records")
    Observable<DataCodeMsg> clearPractice(@Field("token") String token);

    /**
     * Reads the study target by numeric userId with a GET, while commitStudyTarget above writes to
     * the same api/mobile/common/intention path as a POST with a caller-built FormBody, whose
     * field names are therefore fixed at the call site. userId is a primitive int, so it is always
     * in the query. Only this read sets Cache-Control max-age=0.
     */
    @GET("api/mobile/common/intention")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<StudyTargetBean> getUserStudyTarget(@Query("userId") int userId);

    //机器批改结果
    @Headers("Cache-Control: public, max-age=" + 0)
    @POST("api/mobile/common/machinecorrect")
    Observable<MachineCorrectResult> machineCorrect(@Query("token") String token, @Body MultipartBody requestBody);

    //题目的作答列表
    @GET("exercise/question/answer")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<UserAudioInfo> getTypicalListen(@Query("questionId") String questionId, @Query
            ("pageSize") int pageSize, @Query("page") int page, @Query("token") String token);

    //旧版典型录音：同一作答列表接口
    @GET("exercise/question/answer")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<UserListeningInfo> getTypicalListening(@Query("questionId") String questionId, @Query
            ("pageSize") int pageSize, @Query("page") int page, @Query("token") String token);

    //旧版：把答错的题加回错题本
    @FormUrlEncoded
    @POST("exercise/errorrecords")
    Observable<SimpleStrinData> addErrorQuestion(@Field("questionId") String questionId, @Field("subjectId") String subjectId,
                                                 @Field("token") String token);

    //点赞接口
    @Headers("Cache-Control: public, max-age=" + 0)
    @POST("api/mobile/common/stars/{postId}")
    Observable<DataDataBean> zanClick(@Path("postId") String postId, @Query("token") String
            token, @Query
                                              ("examId") String examId);

    //点赞取消的接口
    @DELETE("api/mobile/common/stars/{postId}")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<DataDataBean> zanCancel(@Path("postId") String postId, @Query("token") String
            token, @Query
                                               ("examId") String examId);

    //未登录状态下
    @Headers("Cache-Control: public, max-age=" + 0)
    @GET("api/mobile/common/posts/{id}")
    Observable<CommArticleDetailResponse> queryCommAtricleDetail(@Path("id") String id, @Query
            ("examId") String examId);


    /**
     * Overload of the queryCommAtricleDetail above, with the same path and examId plus token; Java
     * picks between them by argument count. Because Retrofit omits null query values, a null token
     * here yields exactly the same URL as the two-argument form. A null id makes Retrofit throw,
     * since path parameters cannot be null.
     */
    @Headers("Cache-Control: public, max-age=" + 0)
    @GET("api/mobile/common/posts/{id}")
    Observable<CommArticleDetailResponse> queryCommAtricleDetail(@Path("id") String id, @Query
            ("examId") String examId, @Query("token") String token);

    //获取社区全部的话题
    @GET("api/mobile/common/post/options")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<CommunityTagsTopics> queryCommTagsTopics(@Query("type") String type);

    //获取热门话题和标签
    @GET("api/mobile/common/posts/hot")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<CommunityHotTopicTags> queryCommHotTopicsTags(@Query("examId") String examId, @Query
            ("token") String token);

    //用户反馈
    @POST("feedback")
    Observable<SimpleStrinData> setUserFeedBack(@Body FormBody body);

    /**
     * All seven parameters are Strings, and Retrofit leaves any null one out of the query, so one
     * method can send topicIds, tagIds, both or neither. topicIds and tagIds are single strings,
     * so several ids must already be joined by the caller. pager and page are sent as two separate
     * query parameters.
     */
    @GET("api/mobile/common/posts")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<TopicDetailPostBean> getTopicDetailPost(@Query("token") String token,
                                                       @Query("examId") String examId, @Query("topicIds") String topicIds, @Query("tagIds") String
                                                               tagIds, @Query("pager") String pager, @Query("page") String page,
                                                       @Query("pageSize") String
                                                               pageSize);

    // 视频链接接口
    @GET("api/slice/{ctqaId}/detail")
    @Headers("Cache-Control: public, max-age=" + 0)
    Observable<VideoUrlBean> getVideoUrl(@Path("ctqaId") String id);

    /**
     * PUTs a caller-built FormBody and leaves the response untyped as Object.
     * ChartsService.userStatus PUTs to nearly the same path with explicit type, examId, token and
     * timezone fields; the two paths differ only by a trailing slash.
     */
    @Headers("Cache-Control: public, max-age=" + 0)
    @PUT("api/mobile/common/user/status")
    Observable<Object> updateRegistrationId(@Body FormBody body);

}
