/*
 * Sends order creation and submission through OrderService as RxJava Observables. Like the other
 * managers, it builds one static OkHttpClient on first construction and gives each new instance
 * its own Retrofit proxy over it. This client has no HTTP cache attached and adds a 15-second read
 * timeout. Its interceptor stamps User-Agent and Cookie and rewrites response Cache-Control,
 * taking the offline string from ChartsRetrofitManager.
 */
package com.sysavan.zhikeielts.network.manager;

import com.sysavan.zhikeielts.BuildConfig;
import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.CreateOrder;
import com.sysavan.zhikeielts.bean.SubmitOrderInfo;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.network.service.OrderService;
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

public class OrderRetrofitManager {

    /**
     * The interceptor reads its offline policy from ChartsRetrofitManager, so this constant
     * changes no header here.
     */
    public static final int CACHE_STALE_LONG = 0;

    /**
     * Holds UrlConfig.OrderUrl, the base for every OrderService call; its path must end in "/".
     */
    public static final String BASE_QUESTION_URL = UrlConfig.OrderUrl;

    private static OkHttpClient mOkHttpClient;
    private final OrderService mQuestionService;

    public static OrderRetrofitManager builder() {
        return new OrderRetrofitManager();
    }


    /**
     * initOkHttpClient runs first so Retrofit never receives a null client.
     */
    private OrderRetrofitManager() {
        initOkHttpClient();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_QUESTION_URL)
                .client(mOkHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mQuestionService = retrofit.create(OrderService.class);
    }

    //构造okhttpclint
    private void initOkHttpClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(BuildConfig.LOG_DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        if (mOkHttpClient == null) {
            // Locks on RetrofitManager.class, the same monitor QuestionRetrofitManager uses, so
            // first-time setup in both classes is serialized, though each fills its own static
            // field.
            synchronized (RetrofitManager.class) {
                if (mOkHttpClient == null) {
                    // the cache is created but not attached to the client
                    Cache cache = new Cache(new File(ZhikeIeltsAPP.getContext().getCacheDir(), "HttpCache"), 1024 * 1024 * 100);
                    // Connect and read timeouts are both 15 seconds.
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
            // Fetched on each of the two passes; header() overwrites, so each header appears once.
            String ua = UserAgentUtils.getUserAgent(ContextUtil.getInstance());
            Request originalRequest = chain.request();
            Request request = originalRequest.newBuilder()
                    .header("User-Agent", ua)
                    .header("Cookie", CookieUtil.createCookie())
                    .build();

            // Sent before the connectivity check, which therefore only rewrites the received
            // response.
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
                        .header("Cache-Control", "public, " + ChartsRetrofitManager.CACHE_CONTROL_CACHE)
                        .removeHeader("Pragma")
                        .build();
            }
            return response;
        }
    };

    /**
     * 生成订单
     *
     * @param token 用户token
     */
    public Observable<CreateOrder> createrOrder(String token, String type, String ids,
                                                String product_amounts, String source) {
        // Forwards to the service's createOrder in the same argument order.
        return mQuestionService.createOrder(token, type, ids, product_amounts, source);
    }

    /**
     * The orderId travels apart from the caller-built form body.
     */
    public Observable<SubmitOrderInfo> submitOrder(String orderId, FormBody formBody) {
        return mQuestionService.submitOrder(orderId, formBody);
    }

}
