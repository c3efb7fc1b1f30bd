/*
 * Builds the Retrofit client for the main IELTS host and wraps each ZhikeService endpoint as a
 * method that returns an RxJava Observable. The constructor first makes sure the static
 * OkHttpClient exists, then creates the Retrofit instance with the RxJava call adapter and Gson
 * converter. Every request passes through an interceptor that adds User-Agent and Cookie headers
 * and rewrites the response Cache-Control header depending on connectivity. Most public methods
 * pass their arguments straight to the service. Some add fixed values or reorder arguments, and
 * the answer-paper helpers chain into createAnswerPaper.
 */
package com.sysavan.zhikeielts.network.manager;

import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.AnswerPaperBean;
import com.sysavan.zhikeielts.bean.AnswerPaperDetail;
import com.sysavan.zhikeielts.bean.AnswerStatusBean;
import com.sysavan.zhikeielts.bean.DailySettingBean;
import com.sysavan.zhikeielts.bean.DataCodeMsg;
import com.sysavan.zhikeielts.bean.MineStatisticsBean;
import com.sysavan.zhikeielts.bean.PracticeHistoryBean;
import com.sysavan.zhikeielts.bean.PreQuestionBean;
import com.sysavan.zhikeielts.bean.QuestionAnswerState;
import com.sysavan.zhikeielts.bean.SimpleStrinData;
import com.sysavan.zhikeielts.bean.StarResultInfo;
import com.sysavan.zhikeielts.bean.UserAudioInfo;
import com.sysavan.zhikeielts.bean.UserListeningInfo;
import com.sysavan.zhikeielts.bean.daily.DailyQuestionBean;
import com.sysavan.zhikeielts.bean.myerrorbean.MyErrorBean;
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
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

public class RetrofitManager {
    //Cache-Control为Http请求头域字段
    //表示请求要从缓存中获取数据，没有也不请求，避免重复请求服务器
    public static final String CACHE_CONTROL_CACHE = "only-if-cached, max-stale=0";
    /**
     * Appended to the offline Cache-Control rewrite as "public, only-if-cached, max-stale=0", so
     * no staleness beyond freshness is allowed.
     */
    public static final int CACHE_STALE_SHORT = 0;
    //cache-Control 为Http响应头域字段
    //请求从网络中获取数据
    public static final String CACHE_CONTROL_NETWORK = "0";
    public static final String CACHE_CONTROL_AGE = "Cache-Control: public, max-age=";
    public static final int CACHE_STALE_LONG = 0;
    /**
     * Static, so every RetrofitManager instance uses the one client built by the first
     * initOkHttpClient call.
     */
    private static OkHttpClient mOkHttpClient; //okhttp 对象采用单例模式
    /**
     * Created lazily by httpCache. UserRetrofitManager also reads it, so both clients end up
     * holding this same Cache object.
     */
    private static Cache sHttpCache;
    private final ZhikeService mZhiKeService;
    public static final String BASE_ZhiKe_URL = UrlConfig.IeltsHostUrl;

    private RetrofitManager() {
        // Must run before the Retrofit builder below reads mOkHttpClient; on the first
        // construction the field is still null until this call sets it.
        initOkHttpClient();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_ZhiKe_URL)
                .client(mOkHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // Retrofit generates the ZhikeService implementation here; the public methods below only
        // forward to it, so each returned Observable issues its HTTP call when subscribed.
        mZhiKeService = retrofit.create(ZhikeService.class);
    }

    /**
     * Each call creates a new manager and a new Retrofit instance, but they all reuse the static
     * OkHttpClient.
     */
    public static RetrofitManager builder() {
        return new RetrofitManager();
    }

    /**
     * 配置OkHttpClient
     */
    private void initOkHttpClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        //请求中带有 token 和 Cookie，不写入日志
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        // The null check is repeated inside the lock so two threads racing here build only one
        // client.
        if (mOkHttpClient == null) {
            synchronized (RetrofitManager.class) {
                if (mOkHttpClient == null) {
                    //设置缓存路径
                    File cacheFile = new File(ZhikeIeltsAPP.getContext().getCacheDir(), "HttpCache");
                    Cache cache = httpCache(cacheFile);
                    // The same interceptor is registered at both application and network level, so
                    // it runs once for the caller-facing response and again for the response
                    // OkHttp's cache sees.
                    mOkHttpClient = new OkHttpClient.Builder()
                            .cache(cache)
                            .addInterceptor(mRewriteCacheControlInterceptor)
                            .addNetworkInterceptor(mRewriteCacheControlInterceptor)
                            .addInterceptor(interceptor)
                            //错误重连
                            .retryOnConnectionFailure(true)
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
    }


    /**
     * OkHttp allows one Cache per directory, so every client that caches in cacheDir/HttpCache
     * shares the one made here, on the first call.
     */
    static synchronized Cache httpCache(File cacheFile) {
        if (sHttpCache == null) {
            // 1024 * 1024 * 100 = 104857600 bytes, a 100 MiB limit for the on-disk HTTP cache.
            sHttpCache = new Cache(cacheFile, 1024 * 1024 * 100);
        }
        return sHttpCache;
    }

    /**
     * As an instance field initializer, this is assigned before the constructor body runs, so it
     * is non-null when initOkHttpClient reads it. The shared client keeps the interceptor from
     * whichever instance built it.
     */
    private Interceptor mRewriteCacheControlInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            String ua = UserAgentUtils.getUserAgent(ContextUtil.getInstance());
            // header() replaces any existing value, so running this at both interceptor levels
            // still leaves one User-Agent and one Cookie header.
            Request request = chain.request().newBuilder()
                    .header("User-Agent", ua)
                    .header("Cookie", CookieUtil.createCookie())
                    .build();

            // The request goes out first, and only the returned response is rewritten.
            // Cache-Control is changed on the response, not on the request.
            Response originalResponse = chain.proceed(request);
            Response onlyCacheResponse;
            // Connectivity is checked after the response arrives, so a drop during the call picks
            // the offline branch.
            if (NetUtil.isNetworkConnected()) {
                //有网络情况下，根据请求接口的设置，配置缓存
                String cacheControl = request.cacheControl().toString();
                onlyCacheResponse = originalResponse.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma") //清除头信息 因为服务器响应可能会携带
                        .build();
            } else {
                //无网络情况下，配置缓存失效时间  离线缓存
                onlyCacheResponse = originalResponse.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + RetrofitManager.CACHE_STALE_SHORT)
                        .removeHeader("Pragma")
                        .build();
            }
            return onlyCacheResponse;
        }
    };


    public Observable<PreQuestionBean> getPreQuestion(String token, String type) {
        return mZhiKeService.getPreQuestion(token, type);
    }

    public Observable<PracticeHistoryBean> getPracticeHistory(String type, int timespan, int page, int pageSize, String token, int answerType) {
        // Inserts a fixed "1" between pageSize and token in the service call; the caller cannot
        // change it.
        return mZhiKeService.getPracticeHistory(type, timespan, page, pageSize, "1", token, answerType);
    }

    public Observable<MineStatisticsBean> getMineStatistics(String token) {
        return mZhiKeService.getMineStatistics(token);
    }

    public Observable<SimpleStrinData> setUserFeedBack(FormBody feedBackbody) {
        return mZhiKeService.setUserFeedBack(feedBackbody);
    }

    public Observable<DataCodeMsg> clearPractice(String token) {
        return mZhiKeService.clearPractice(token);
    }

    public Observable<SimpleStrinData> delErrorQuestion(int id, String token) {
        return mZhiKeService.delErrorQuestion(id, token);
    }

    public Observable<SimpleStrinData> commitAnswer(FormBody formBody) {
        return mZhiKeService.commitAnswer(formBody);
    }

    public Observable<SimpleStrinData> createAnswerPaper(String subjectId, String practiceId, String practiceName, String[] questionList, String refererType, String token, String tagId, String type) {
        return mZhiKeService.createAnswerPaper(subjectId, practiceId, practiceName, questionList, refererType, token, tagId, type);
    }


    /**
     * 旧版阅读：新建答卷，交给 createAnswerPaper（没有练习 id）
     */
    public Observable<SimpleStrinData> makeAnswerPaper(String questionName, String submitTime, String updateTime, String tagId,
                                                       String refererType, String subjectId, String token, String[] questionList,
                                                       String questionId, String practiceName) {
        // Delegates with an empty practiceId. From there makeTwoAnswerPaper passes only subjectId,
        // practiceName, questionList, refererType, token and tagId on to createAnswerPaper.
        return makeTwoAnswerPaper(questionName, submitTime, updateTime, tagId, refererType, subjectId, token, questionList,
                "", questionId, practiceName);
    }

    /**
     * 旧版阅读：新建答卷，交给 createAnswerPaper。题名、时间和当前题 id 由服务器自己记
     */
    public Observable<SimpleStrinData> makeTwoAnswerPaper(String questionName, String submitTime, String updateTime, String tagId,
                                                          String refererType, String subjectId, String token, String[] questionList,
                                                          String practiceId, String questionId, String practiceName) {
        // questionName, submitTime, updateTime and questionId are accepted but not forwarded. The
        // arguments are reordered to match createAnswerPaper, with type fixed at "2".
        return createAnswerPaper(subjectId, practiceId, practiceName, questionList, refererType, token, tagId, "2");
    }

    public Observable<SimpleStrinData> addErrorQuestion(String questionId, String subjectId, String token) {
        return mZhiKeService.addErrorQuestion(questionId, subjectId, token);
    }


    //生成 机考真题
    public Observable<SimpleStrinData> makeMachineCorrectAnswerPaper(
            String practiceId,
            String practiceName,
            String[] questionList,
            String token) {
        // Only the practice fields, question list and token come from the caller; the other three
        // arguments are fixed strings.
        return mZhiKeService.makeMachCorrAnsPaper("8", practiceId, practiceName, questionList, "1", token,"1");
    }

    public Observable<MyErrorBean> getErrorQuestion(int page, int pageSize,String token) {
        return mZhiKeService.getErrorQuestion(page, pageSize,token);
    }


    public Observable<AnswerPaperDetail> getAnswerReport(String answerPaperId, String token) {
        return mZhiKeService.getAnswerReport(answerPaperId, token);
    }

    /**
     * 旧版报告：整张答卷的作答
     */
    public Observable<AnswerPaperBean> getReportAll(String answerPaperId, String token) {
        // Passing null for the question id distinguishes the whole-paper request from
        // getReportSingle, which sends a real id to the same endpoint.
        return mZhiKeService.getAnswerPaper(answerPaperId, null, token);
    }

    /**
     * 旧版报告：答卷里一道题的作答
     */
    public Observable<AnswerPaperBean> getReportSingle(String answerPaperId, String questionId, String token) {
        return mZhiKeService.getAnswerPaper(answerPaperId, questionId, token);
    }

    public Observable<UserAudioInfo> getTypicalListen(String questionId, int page, String token) {
        // Sends a fixed 15 ahead of the caller's page number; getTypicalListening below does the
        // same.
        return mZhiKeService.getTypicalListen(questionId, 15, page, token);
    }

    public Observable<UserListeningInfo> getTypicalListening(String questionId, int page, String token) {
        return mZhiKeService.getTypicalListening(questionId, 15, page, token);
    }

    public Observable<AnswerStatusBean> getAnswerStatus(String token, String tagIds, String subjectId, String referer) {
        // The last argument is fixed at "2", as it is in getPracticeStatus.
        return mZhiKeService.getAnswerStatus(token, tagIds, subjectId, referer,"2");
    }

    public Observable<AnswerStatusBean> getPracticeStatus(String token, String practiceIds, String subjectIds) {
        return mZhiKeService.getPracticeStatus(token, practiceIds, subjectIds,"2");
    }

    public Observable<QuestionAnswerState> getQuestionStatus(String token, String questionIds) {
        // A fixed "1" sits between the token and the question ids.
        return mZhiKeService.getQuestionStatus(token,"1", questionIds);
    }

    public Observable<SimpleStrinData> getOnlineLog(String token, String stime, String etime) {
        return mZhiKeService.getOnlineLog(token, stime, etime);
    }

    public Observable<DailySettingBean> saveSubjectTag(String subjectId,
                                                       String tagId,
                                                       String token){
        return mZhiKeService.saveSubjectTag(subjectId,
                tagId,token);
    }

    public Observable<DailyQuestionBean> getDailyQuestion(String token,String type){
        return mZhiKeService.getDailyQuestion(token,type);
    }

    public Observable<DailyQuestionBean> getDailyQuestionNoLogin(String type){
        return mZhiKeService.getDailyQuestionNoLogin(type);
    }

    public Observable<UserAudioInfo> getMineSpeakAudioList(int page, String token, int answerType) {
        // 8 and 10 are fixed ahead of page, token and answerType.
        return mZhiKeService.getMineSpeakAudioList(8, 10, page, token, answerType);
    }

    public Observable<StarResultInfo> startAudio(String questionId, String answerPaperId,
                                                 String answerId, String token){
        return mZhiKeService.startAudio(questionId, answerPaperId,
                answerId,   token);
    }
    public Observable<StarResultInfo> deleteAudio(String ids,String token){
        return  mZhiKeService.deleteAudio(ids,token);
    }

}
