/*
 * Wraps BannerService behind Retrofit with RxJava and Gson. Each builder() call makes a new
 * Retrofit and service, while sharedClient lazily builds one OkHttpClient that the other managers
 * also hand to Retrofit. Every request through that client gets User-Agent and Cookie headers from
 * the interceptor. The response's Cache-Control is rewritten to the request's own cache control
 * when online, and to a fixed ChartsRetrofitManager value when offline.
 */
package com.sysavan.zhikeielts.network.manager;

import com.sysavan.zhikeielts.bean.ShareBean;
import com.sysavan.zhikeielts.bean.homebanner.HomeBannerBean;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.network.service.BannerService;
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
 * 广告位（首页/知吧 banner、分享文案）接口 BannerService 的封装。每次 builder() 新建 Retrofit 和 service，
 * OkHttpClient 只建一次、所有实例共用。
 */
public class BannerRetrofitManager {

    private static final String BASE_URL = UrlConfig.BannerUrl;

    /**
     * Built once in sharedClient and reused by every manager that calls it.
     */
    private static OkHttpClient mOkHttpClient; //okhttp 对象采用单例模式
    private final BannerService mBannerService;

    public static BannerRetrofitManager builder() {
        return new BannerRetrofitManager();
    }

    private BannerRetrofitManager() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(sharedClient())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mBannerService = retrofit.create(BannerService.class);
    }

    /**
     * 构造 okhttpclient；Cps、FileUpload、Online 三个 manager 也共用它
     */
    static OkHttpClient sharedClient() {
        // A new logging interceptor is made on each call but used only when the client is first
        // built, and at Level.NONE it logs nothing.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        //请求头带有 Cookie，不写入日志
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        // The class-level lock makes concurrent first calls build one client.
        // mRewriteCacheControlInterceptor is declared below but is already set by then, because
        // static fields are initialized at class load, before any builder() call reaches this
        // method.
        if (mOkHttpClient == null) {
            synchronized (BannerRetrofitManager.class) {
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
        return mOkHttpClient;
    }

    /**
     * 缓存策略的拦截器：每个请求都带上 User-Agent 和 Cookie
     */
    private static final Interceptor mRewriteCacheControlInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // Both values are computed per request, so a changed cookie or user agent applies from
            // the next call.
            String ua = UserAgentUtils.getUserAgent(ContextUtil.getInstance());
            Request request = chain.request().newBuilder()
                    .header("User-Agent", ua)
                    .header("Cookie", CookieUtil.createCookie())
                    .build();
            // The same instance is registered as an application and a network interceptor, so on a
            // network round trip it runs twice. header() replaces rather than appends, so the
            // headers are not duplicated.
            Response originalResponse = chain.proceed(request);
            Response response;
            // With a connection, the response's Cache-Control is whatever the request carries, for
            // example from an @Headers annotation on the service method.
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
     * 首页、知吧的 banner
     *
     * @param field    需要的字段，如 "picture,link"
     * @param target   投放目标
     * @param position 广告位
     */
    public Observable<HomeBannerBean> getHomeBanner(String field, String target, String position) {
        // Retrofit's RxJava adapter sends nothing until the returned Observable is subscribed.
        return mBannerService.getHomeBanner(field, target, position);
    }

    /**
     * 分享用的图片、链接和标题
     *
     * @param field    需要的字段，如 "picture,link,subTitle,mainTitle"
     * @param position 广告位
     */
    public Observable<ShareBean> getShareData(String field, String position) {
        // Like getHomeBanner, the request is sent only on subscription.
        return mBannerService.getShareData(field, position);
    }
}
