/*
 * Builds Retrofit clients for the charts API. Each builder() call makes a new manager whose
 * constructor first makes sure the class-wide OkHttpClient exists, then wraps it in a Retrofit
 * instance that turns ChartsService calls into RxJava Observables parsed by Gson. The client is
 * created once and shared by every later instance, so the interceptor of the first instance serves
 * all requests. The public methods forward their arguments to the matching service call.
 */
package com.sysavan.zhikeielts.network.manager;

import com.sysavan.zhikeielts.BuildConfig;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.DuiBaBean;
import com.sysavan.zhikeielts.bean.charts.ChartsBean;
import com.sysavan.zhikeielts.bean.charts.MyQianDaoBean;
import com.sysavan.zhikeielts.bean.charts.QianDaoBean;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.network.service.ChartsService;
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

public class ChartsRetrofitManager {
    /**
     * Both staleness counts are 0 seconds. CACHE_STALE_LONG is folded into CACHE_CONTROL_CACHE,
     * giving "only-if-cached, max-stale=0", and the order and question managers read that string
     * from this class as well.
     */
    public static final int CACHE_STALE_SHORT = 0;
    public static final int CACHE_STALE_LONG = 0;

    public static final String CACHE_CONTROL_AGE = "Cache-Control: public, max-age=";
    // 网络不可用情况下使用的缓存策略
    public static final String CACHE_CONTROL_CACHE = "only-if-cached, max-stale=" + CACHE_STALE_LONG;

    public static final String CACHE_CONTROL_NETWORK = "0";

    public static final String BASE_Charts_URL = UrlConfig.BaseCharts;

    /**
     * Static, so one client serves all instances of this class; it is assigned only inside
     * initOkHttpClient.
     */
    private static OkHttpClient mOkHttpClient;
    private final ChartsService mChartsService;

    /**
     * Each call returns a fresh manager with its own Retrofit and service proxy, but only the
     * first call builds the OkHttpClient.
     */
    public static ChartsRetrofitManager builder() {
        return new ChartsRetrofitManager();
    }


    /**
     * initOkHttpClient must run first so mOkHttpClient is set before Retrofit takes it.
     * RxJavaCallAdapterFactory.create() yields Observables that run the call on the subscribing
     * thread, so callers pick the scheduler.
     */
    private ChartsRetrofitManager() {
        initOkHttpClient();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_Charts_URL)
                .client(mOkHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mChartsService = retrofit.create(ChartsService.class);
    }

    //构造okhttpclint
    private void initOkHttpClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(BuildConfig.LOG_DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        if (mOkHttpClient == null) {
            synchronized (ChartsRetrofitManager.class) {
                if (mOkHttpClient == null) {
                    // 设置Http缓存
                    Cache cache = RetrofitManager.httpCache(new File(ZhikeIeltsAPP.getContext().getCacheDir(), "HttpCache"));
                    // The rewrite interceptor is added before the logger, so the log shows
                    // requests carrying the stamped headers. As a network interceptor it also runs
                    // below the cache, so the cache sees the rewritten Cache-Control.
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
        public Response intercept(Interceptor.Chain chain) throws IOException {
            // Read on every pass, so a new cookie applies to the next request. header() replaces
            // any existing value, so running at both levels leaves one copy of each header.
            String ua = UserAgentUtils.getUserAgent(ContextUtil.getInstance());
            Request originalRequest = chain.request();
            Request request = originalRequest.newBuilder()
                    .header("User-Agent", ua)
                    .header("Cookie", CookieUtil.createCookie())
                    .build();
            // The request is sent before the network check, so the check only changes headers of a
            // response already received; an IOException from proceed propagates.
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


    public Observable<ChartsBean> getChartsRank(
            int examId, String timezone,
            String type, String token, int limit) {
        return mChartsService.getChartsRank(
                examId, timezone, type, token, limit);
    }

    public Observable<MyQianDaoBean> getMyQianDao(int examId, String token) {
        return mChartsService.getMyQianDao(examId, token);
    }

    /**
     * Forwards to the service's userStatus, with type first and timezone last.
     */
    public Observable<QianDaoBean> setMyQianDao(String type, int examId, String token, String timezone) {
        return mChartsService.userStatus(type, examId, token, timezone);
    }

    public Observable<QianDaoBean> addPoints(int examId, String token, int point) {
        return mChartsService.addPoints(examId, token, point);
    }

    public Observable<Object> cutPoints(int examId, int userId, int point) {
        return mChartsService.cutPoints(examId, userId, point);
    }

    public Observable<DuiBaBean> getDuiBa(int examId, String token) {
        return mChartsService.getDuiBa(examId, token);
    }
}
