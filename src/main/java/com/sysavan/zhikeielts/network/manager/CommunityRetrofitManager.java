/*
 * Gives callers RxJava Observables for ZhikeService calls on the community host. Construction
 * follows a fixed order: ensure the class-wide static OkHttpClient, then build a Retrofit with the
 * RxJava adapter and Gson converter and create the service proxy. That client is shared by all
 * instances. It sends every request through an interceptor that adds User-Agent and Cookie headers
 * and rewrites response Cache-Control by connectivity. Each public method passes its arguments
 * straight through, except getTopicDetailPost, which fixes two of them.
 */
package com.sysavan.zhikeielts.network.manager;

import com.sysavan.zhikeielts.BuildConfig;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.CommArticleDetailResponse;
import com.sysavan.zhikeielts.bean.CommentBean;
import com.sysavan.zhikeielts.bean.CommunityHotTopicTags;
import com.sysavan.zhikeielts.bean.CommunityTagsTopics;
import com.sysavan.zhikeielts.bean.DataDataBean;
import com.sysavan.zhikeielts.bean.LiveShareBean;
import com.sysavan.zhikeielts.bean.MachineCorrectResult;
import com.sysavan.zhikeielts.bean.StudyTargetBean;
import com.sysavan.zhikeielts.bean.TopicDetailPostBean;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.network.service.ZhikeService;
import com.sysavan.zhikeielts.utils.ContextUtil;
import com.sysavan.zhikeielts.utils.CookieUtil;
import com.sysavan.zhikeielts.utils.NetUtil;
import com.sysavan.zhikeielts.utils.UserAgentUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

public class CommunityRetrofitManager {
    /**
     * Both are 0, so CACHE_CONTROL_CACHE reads "only-if-cached, max-stale=0"; offline the
     * interceptor prefixes it with "public, ".
     */
    public static final int CACHE_STALE_SHORT = 0;
    public static final int CACHE_STALE_LONG = 0;

    public static final String CACHE_CONTROL_AGE = "Cache-Control: public, max-age=";
    // 网络不可用情况下使用的缓存策略
    public static final String CACHE_CONTROL_CACHE = "only-if-cached, max-stale=" + CACHE_STALE_LONG;

    public static final String CACHE_CONTROL_NETWORK = "0";

    /**
     * Retrofit rejects this base URL unless its path ends in "/".
     */
    public static final String BASE_ZhiKe_URL = UrlConfig.CommunityHostUrl;

    /**
     * Static but separate from the charts manager's client, so each manager class builds its own
     * OkHttpClient once.
     */
    private static OkHttpClient mOkHttpClient;
    private final ZhikeService mZhiKeService;

    /**
     * Every call rebuilds Retrofit and the service proxy; only the OkHttpClient is reused.
     */
    public static CommunityRetrofitManager builder() {
        return new CommunityRetrofitManager();
    }


    /**
     * The client must exist before Retrofit.Builder.client receives it. The Observables returned
     * below run synchronously on whichever thread subscribes, and nothing is sent until then.
     */
    private CommunityRetrofitManager() {
        initOkHttpClient();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_ZhiKe_URL)
                .client(mOkHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mZhiKeService = retrofit.create(ZhikeService.class);
    }

    //构造okhttpclint
    private void initOkHttpClient() {
        // A new logger is made on every construction, but only the one made while the client is
        // still null gets attached. BODY logs full bodies when LOG_DEBUG is set.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(BuildConfig.LOG_DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        if (mOkHttpClient == null) {
            synchronized (CommunityRetrofitManager.class) {
                if (mOkHttpClient == null) {
                    // 设置Http缓存
                    Cache cache = RetrofitManager.httpCache(new File(ZhikeIeltsAPP.getContext().getCacheDir(), "HttpCache"));
                    // The same interceptor object is registered at application and network level,
                    // so it runs twice per call. It runs ahead of the logger, and below the cache
                    // it decides which Cache-Control the cache stores.
                    mOkHttpClient = new OkHttpClient.Builder()
                            .cache(cache)
                            .addInterceptor(mRewriteCacheControlInterceptor)
                            .addNetworkInterceptor(mRewriteCacheControlInterceptor)
                            .addInterceptor(interceptor)
                            .retryOnConnectionFailure(true)
                            .connectTimeout(15L, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
    }

    /**
     * 缓存策略的拦截器
     */
    private Interceptor mRewriteCacheControlInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // User-Agent and Cookie are fetched on each pass, and header() overwrites, so the
            // second pass does not duplicate them.
            String ua = UserAgentUtils.getUserAgent(ContextUtil.getInstance());
            Request originalRequest = chain.request();
            Request request = originalRequest.newBuilder()
                    .header("User-Agent", ua)
                    .header("Cookie", CookieUtil.createCookie())
                    .build();
            // The network state is read only after the response arrives, so it affects headers,
            // not whether the request is sent.
            Response originalResponse = chain.proceed(request);
            Response response;
            if (NetUtil.isNetworkConnected()) {
                //有网的时候读接口上的@Headers里的配置，你可以在这里进行统一的设置
                String cacheControl = request.cacheControl().toString();
                response = originalResponse.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();
            } else {
                response = originalResponse.newBuilder()
                        .header("Cache-Control", "public, " + CACHE_CONTROL_CACHE)
                        .removeHeader("Pragma")
                        .build();
            }
            return response;
        }
    };


    /**
     * 知吧动态/评论的列表
     *
     * @param id
     * @param page
     * @param pageSize
     */
    public Observable<CommentBean> getComments(String id, String page, String pageSize) {
        return mZhiKeService.getComments(id, page, pageSize);
    }

    public Observable<DataDataBean> commitComment(FormBody formBody) {
        return mZhiKeService.commitComment(formBody);
    }

    public Observable<TopicDetailPostBean> getTopicDetailPost(String token, String topicIds, String tagIds,
                                                              String page, String pageSize) {
        // Fills the service's second and fifth arguments with the fixed strings "2" and "1";
        // callers supply only token, ids and paging.
        return mZhiKeService.getTopicDetailPost(token, "2", topicIds, tagIds, "1", page, pageSize);
    }

    /**
     * 赞点击
     */
    public Observable<DataDataBean> zanClick(String postId, String token,
                                             String examId) {
        return mZhiKeService.zanClick(postId, token, examId);
    }

    /**
     * 取消点赞
     */
    public Observable<DataDataBean> zanCancel(String postId, String token,
                                              String examId) {
        return mZhiKeService.zanCancel(postId, token, examId);
    }

    /**
     * RegistrationId
     */
    public Observable<Object> updateRegistrationId(FormBody formBody) {
        return mZhiKeService.updateRegistrationId(formBody);
    }

    /**
     * 获取话题板块的标签和话题
     */
    public Observable<CommunityTagsTopics> queryCommTagsTopics(String type) {
        return mZhiKeService.queryCommTagsTopics(type);
    }

    /**
     * 获取知吧列表的话题和详细标签
     */
    public Observable<CommunityHotTopicTags> queryCommHotTopicsTags(String examId, String token) {
        return mZhiKeService.queryCommHotTopicsTags(examId, token);
    }

    /**
     * 社区发布文章
     *
     * @param token
     * @param tagIds
     * @param attachment
     * @param source
     */
    public Observable<DataDataBean> communityPublishArticle(String token, String tagIds, String topicId,
                                                            String title, String content, String attachment, String source) {
        return mZhiKeService.commPublishArticle(token, tagIds, topicId, title, content, attachment, source);
    }

    /**
     * 获取文章详情接口
     */
    public Observable<CommArticleDetailResponse> queryCommAtricleDetail(String id, String examId, String token) {
        return mZhiKeService.queryCommAtricleDetail(id, examId, token);
    }


    /**
     * 获取文章详情接口
     */
    public Observable<CommArticleDetailResponse> queryCommAtricleDetail(String id, String examId) {
        // This overload sends no token and reaches a different service method than the
        // three-argument version.
        return mZhiKeService.queryCommAtricleDetail(id, examId);
    }

    /**
     * 智能批改接口
     *
     * @param token
     * @param body
     */
    public Observable<MachineCorrectResult> machineCorrect(String token, MultipartBody body) {
        // The caller builds the multipart body; the token travels as a separate argument.
        return mZhiKeService.machineCorrect(token, body);
    }

    /**
     * 读取用户目标接口
     *
     * @param userId
     */
    public Observable<StudyTargetBean> getUserStudyTarget(int userId) {
        return mZhiKeService.getUserStudyTarget(userId);
    }

    /**
     * 提交用户目标接口
     *
     * @param formBody
     */
    public Observable<DataDataBean> commitStudyTarget(FormBody formBody) {
        return mZhiKeService.commitStudyTarget(formBody);
    }

    public Observable<LiveShareBean> getLiveShareData(int id) {
        return mZhiKeService.getLiveShareData(id);
    }

    /**
     * Observable<Object> means Gson parses the body without a target bean class.
     */
    public Observable<Object> unLock(int userId, int validity, int productId) {
        return mZhiKeService.unLock(userId, validity, productId);
    }
}
