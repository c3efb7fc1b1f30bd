/*
 * Wraps QuestionService in RxJava Observables for practice-question calls against
 * UrlConfig.QuestionUrl. Construction first fills the static OkHttpClient if it is still null,
 * then builds a Retrofit with the RxJava adapter and Gson converter and creates the service proxy;
 * every instance shares that one client. The client has no cache attached, uses 15-second connect
 * and read timeouts, and runs an interceptor that stamps User-Agent and Cookie and rewrites
 * response Cache-Control. Each public method forwards its arguments unchanged.
 */
package com.sysavan.zhikeielts.network.manager;

import com.sysavan.zhikeielts.BuildConfig;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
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
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.network.service.QuestionService;
import com.sysavan.zhikeielts.utils.ContextUtil;
import com.sysavan.zhikeielts.utils.CookieUtil;
import com.sysavan.zhikeielts.utils.NetUtil;
import com.sysavan.zhikeielts.utils.UserAgentUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

public class QuestionRetrofitManager {

    /**
     * The interceptor takes its offline policy from ChartsRetrofitManager, so this value affects
     * no header here.
     */
    public static final int CACHE_STALE_LONG = 0;

    /**
     * Retrofit requires this base URL's path to end in "/".
     */
    public static final String BASE_QUESTION_URL = UrlConfig.QuestionUrl;

    private static OkHttpClient mOkHttpClient;
    private final QuestionService mQuestionService;

    /**
     * Every call builds a new Retrofit and proxy, but the OkHttpClient is created at most once per
     * class.
     */
    public static QuestionRetrofitManager builder() {
        return new QuestionRetrofitManager();
    }


    /**
     * The client must be set before Retrofit.Builder.client receives it. The returned Observables
     * run synchronously on the subscribing thread, so callers must choose a background scheduler.
     */
    private QuestionRetrofitManager() {
        initOkHttpClient();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_QUESTION_URL)
                .client(mOkHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mQuestionService = retrofit.create(QuestionService.class);
    }

    //构造okhttpclint
    private void initOkHttpClient() {
        // Built on each construction, yet only attached on the first; BODY level logs full bodies
        // when LOG_DEBUG is set.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(BuildConfig.LOG_DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        if (mOkHttpClient == null) {
            // Shares the RetrofitManager.class monitor with OrderRetrofitManager, so their
            // first-time setups cannot overlap.
            synchronized (RetrofitManager.class) {
                if (mOkHttpClient == null) {
                    // the cache is created but not attached to the client
                    Cache cache = new Cache(new File(ZhikeIeltsAPP.getContext().getCacheDir(), "HttpCache"), 1024 * 1024 * 100);
                    // The rewrite interceptor comes before the logger, so logged requests already
                    // carry User-Agent and Cookie.
                    mOkHttpClient = new OkHttpClient.Builder()
                            .addInterceptor(mRewriteCacheControlInterceptor)
                            .addNetworkInterceptor(mRewriteCacheControlInterceptor)
                            .addInterceptor(interceptor)
                            .retryOnConnectionFailure(true)
                            .connectTimeout(15L, TimeUnit.SECONDS)
                            .readTimeout(15L, TimeUnit.SECONDS)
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
            // Registered at both levels, so this runs twice per call; header() replaces values,
            // leaving one of each.
            String ua = UserAgentUtils.getUserAgent(ContextUtil.getInstance());
            Request originalRequest = chain.request();
            Request request = originalRequest.newBuilder()
                    .header("User-Agent", ua)
                    .header("Cookie", CookieUtil.createCookie())
                    .build();

            // The request goes out before the connectivity check, and an IOException here reaches
            // the subscriber.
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
                // Offline this becomes "public, only-if-cached, max-stale=0".
                response = originalResponse.newBuilder()
                        .header("Cache-Control", "public, " + ChartsRetrofitManager.CACHE_CONTROL_CACHE)
                        .removeHeader("Pragma")
                        .build();
            }
            return response;
        }
    };

    /**
     * 题目数量
     */
    public Observable<SubjectCountBean> getSubjectNum(String subjectType) {
        return mQuestionService.getSubjectNum(subjectType);
    }

    /**
     * 题目标签
     */
    public Observable<SubjectTagBean> getSubjectTag() {
        return mQuestionService.getSubjectTag();
    }

    /**
     * 加载真题列表
     */
    public Observable<ReallyQuesListBean> getIeltsReallyQuestionList() {
        return mQuestionService.getIeltsReallyQuestionList();
    }


    /**
     * 加载真题包下的列表
     */
    public Observable<ReallyQuesListSecBean> getIeltsReallyQuestionListSection(int packageId) {
        return mQuestionService.getIeltsReallyQuestionListSection(packageId);
    }

    /**
     * 特别专供的列表
     */
    public Observable<TopicListSpecialBean> getSpecialList(String tagId, int subjectId) {
        // Takes a string tag id and an int subject id.
        return mQuestionService.getSpecialList(tagId, subjectId);
    }

    /**
     * 特别专供的阅读/写作列表
     */
    public Observable<TopicListSpecialBean> getSpecialReadWridteList(String tagId, int subjectId, int questionTypeId) {
        // Adds questionTypeId to the arguments of getSpecialList and parses into the same
        // TopicListSpecialBean.
        return mQuestionService.getSpecialReadWridteList(tagId, subjectId, questionTypeId);
    }

    /**
     * 听力子列表
     */
    public Observable<QuestionTypeInfo> getSubjectList(String subjectId) {
        return mQuestionService.getSubjectList(subjectId);
    }


    /**
     * 旧版题型列表
     */
    public Observable<TopicListBean> getTopicList(String subjectId) {
        return mQuestionService.getTopicList(subjectId);
    }


    /**
     * 写作小作文和满分作文详情的接口
     */
    public Observable<WriteDemoBean> getIeltsWriteDemo(String subjectId) {
        return mQuestionService.getIeltsWriteDemo(subjectId);
    }


    /**
     * 写作列表的详情接口
     */
    public Observable<WriteDeatilBean> getDetail(String ids) {
        // getDetail, getListenPractiseInfo, getSpeakPractiseInfo and getQuestion all take an ids
        // string but call different service methods and parse into different bean types.
        return mQuestionService.getDetail(ids);
    }

    /**
     * 听力详情的接口
     */
    public Observable<QuestionResultInfo> getListenPractiseInfo(String ids) {
        return mQuestionService.getListenPractiseInfo(ids);
    }


    /**
     * 口语详情的接口
     */
    public Observable<SPractiseInfo> getSpeakPractiseInfo(String ids) {
        return mQuestionService.getSpeakPractiseInfo(ids);
    }

    /**
     * 阅读详情的接口
     */
    public Observable<ReadPriticeDetailBean> getQuestion(String ids) {
        return mQuestionService.getQuestion(ids);
    }

    /**
     * Takes a questionId string, not an ids list, and parses into PractiseExtraInfo.
     */
    public Observable<PractiseExtraInfo> getPractiseExtraInfo(String questionId) {
        return mQuestionService.getPractiseExtraInfo(questionId);
    }

    /**
     * 旧版原文、范例录音（v2/answer-example）
     */
    public Observable<ReadPriticeDetailTxtBean> getRranslateChTxt(String questionId) {
        // Takes the same questionId string as getPractiseExtraInfo but parses into
        // ReadPriticeDetailTxtBean.
        return mQuestionService.getRranslateChTxt(questionId);
    }
}
