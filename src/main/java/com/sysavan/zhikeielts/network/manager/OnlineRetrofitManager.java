package com.sysavan.zhikeielts.network.manager;

import com.sysavan.zhikeielts.bean.LiveLessonBean;
import com.sysavan.zhikeielts.bean.OnlineLiveListBean;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.network.service.OnlineService;
import com.sysavan.zhikeielts.utils.ContextUtil;
import com.sysavan.zhikeielts.utils.CookieUtil;
import com.sysavan.zhikeielts.utils.NetUtil;
import com.sysavan.zhikeielts.utils.UserAgentUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

/**
 * 线上直播课程接口 OnlineService 的封装。每次 builder() 新建 Retrofit 和 service，OkHttpClient 只建一次、所有实例共用。
 */
public class OnlineRetrofitManager {

    private static final String BASE_URL = UrlConfig.OnlineUrl;

    private static OkHttpClient mOkHttpClient; //okhttp 对象采用单例模式
    private final OnlineService mOnlineService;

    public static OnlineRetrofitManager builder() {
        return new OnlineRetrofitManager();
    }

    private OnlineRetrofitManager() {
        initOkHttpClient();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(mOkHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mOnlineService = retrofit.create(OnlineService.class);
    }

    //构造okhttpclint
    private void initOkHttpClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        //请求中带有 token 和 Cookie，不写入日志
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        if (mOkHttpClient == null) {
            synchronized (OnlineRetrofitManager.class) {
                if (mOkHttpClient == null) {
                    // 不挂 Cache：其他 manager 已在 cacheDir/HttpCache 上各自建了 Cache，同一目录不能再共用
                    mOkHttpClient = new OkHttpClient.Builder()
                            .addInterceptor(mRewriteCacheControlInterceptor)
                            .addNetworkInterceptor(mRewriteCacheControlInterceptor)
                            .addInterceptor(interceptor)
                            //错误重连
                            .retryOnConnectionFailure(true)
                            .connectTimeout(15L, TimeUnit.SECONDS)
                            .readTimeout(15L, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
    }

    /**
     * 缓存策略的拦截器：每个请求都带上 User-Agent 和 Cookie
     */
    private Interceptor mRewriteCacheControlInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            String ua = UserAgentUtils.getUserAgent(ContextUtil.getInstance());
            Request request = chain.request().newBuilder()
                    .header("User-Agent", ua)
                    .header("Cookie", CookieUtil.createCookie())
                    .build();
            Response originalResponse = chain.proceed(request);
            Response response;
            if (NetUtil.isNetworkConnected()) {
                //有网的时候读接口上的@Headers里的配置
                String cacheControl = request.cacheControl().toString();
                response = originalResponse.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();
            } else {
                //无网络情况下
                response = originalResponse.newBuilder()
                        .header("Cache-Control", "public, " + ChartsRetrofitManager.CACHE_CONTROL_CACHE)
                        .removeHeader("Pragma")
                        .build();
            }
            return response;
        }
    };

    /**
     * 线上直播课程详情
     */
    public Observable<LiveLessonBean> getLiveDetail(String productId, String token) {
        return mOnlineService.getLiveDetail(productId, token);
    }

    /**
     * 线上直播课程列表
     *
     * @param examinationId 考试 id
     * @param pageSize      每页条数
     * @param currentPage   页码，从 1 开始
     */
    public Observable<OnlineLiveListBean> getOnlineLive(int examinationId, int pageSize, int currentPage) {
        return mOnlineService.getOnlineLive(examinationId, pageSize, currentPage);
    }
}
