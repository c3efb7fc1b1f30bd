/*
 * Builds the Retrofit client for the user host and exposes UserService calls for login, captcha,
 * registration, password reset, nickname and avatar as RxJava Observables. The setup mirrors
 * RetrofitManager. A static OkHttpClient is built once under a lock, it uses the HttpCache
 * directory through RetrofitManager.httpCache, and an interceptor adds User-Agent and Cookie
 * headers and rewrites the response Cache-Control. Offline responses are allowed to be stale here
 * for up to one day.
 */
package com.sysavan.zhikeielts.network.manager;

import com.sysavan.zhikeielts.app.ZhikeIeltsAPP;
import com.sysavan.zhikeielts.bean.CheckCaptcha;
import com.sysavan.zhikeielts.bean.DataCodeMsg;
import com.sysavan.zhikeielts.bean.ResponseLoginBean;
import com.sysavan.zhikeielts.bean.UserAvatar;
import com.sysavan.zhikeielts.constant.UrlConfig;
import com.sysavan.zhikeielts.network.service.UserService;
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
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

public class UserRetrofitManager {
    /**
     * 60 * 60 * 24 = 86400 seconds, so the offline rewrite writes max-stale=86400, one day.
     */
    public static final int CACHE_STALE_LONG = 60 * 60 * 24;
    /**
     * Separate from RetrofitManager's client; it is built once and reused by every
     * UserRetrofitManager instance.
     */
    private static OkHttpClient mOkHttpClient; //okhttp 对象采用单例模式
    private final UserService mUserService;
    public static final String BASE_User_URL = UrlConfig.UserHostUrl;

    private UserRetrofitManager() {
        initOkHttpClient();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_User_URL)
                .client(mOkHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mUserService = retrofit.create(UserService.class);
    }

    public static UserRetrofitManager builder() {
        return new UserRetrofitManager();
    }

    /**
     * 配置OkHttpClient
     */
    private void initOkHttpClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        //登录、注册请求体中带有密码和 Cookie，不写入日志
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        if (mOkHttpClient == null) {
            // Locks on RetrofitManager.class, the same monitor the other managers use, so the
            // three client builds never run at the same time.
            synchronized (RetrofitManager.class) {
                if (mOkHttpClient == null) {
                    //设置缓存路径
                    File cacheFile = new File(ZhikeIeltsAPP.getContext().getCacheDir(), "HttpCache");
                    // Gets the Cache through RetrofitManager instead of creating one, so both
                    // managers share a single Cache object for the same directory.
                    Cache cache = RetrofitManager.httpCache(cacheFile);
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
     * Assigned before the constructor body runs, so initOkHttpClient can register it. It is
     * registered at both interceptor levels, so it runs twice on a network call.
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
            Response onlyCacheResponse;
            // When offline, the response is marked with the day-long max-stale instead of copying
            // the request's Cache-Control.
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
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + UserRetrofitManager.CACHE_STALE_LONG)
                        .removeHeader("Pragma")
                        .build();
            }
            return onlyCacheResponse;
        }
    };

    //只更新昵称
    public Observable<String> updateNickName(String nickName) {
        return mUserService.updateNickName(nickName);
    }

    //只更新头像
    public Observable<String> updateAvatar(String avatarUrl, String userid) {
        // The caller passes avatarUrl first, but the service receives userid first; the arguments
        // are swapped on purpose to match the service signature.
        return mUserService.updateAvatar(userid, avatarUrl);
    }

    public Observable<ResponseLoginBean> getLogin(FormBody login) {
        return mUserService.getLogin(login);
    }

    public Observable<DataCodeMsg> getCaptch(FormBody loginPhone) {
        return mUserService.getCaptch(loginPhone);
    }

    public Observable<CheckCaptcha> getCaptchCheck(FormBody loginPhone) {
        return mUserService.getCaptchCheck(loginPhone);
    }

    public Observable<DataCodeMsg> getRegisterUser(FormBody register) {
        return mUserService.getRegisterUser(register);
    }

    public Observable<DataCodeMsg> getResetPwdUser(FormBody reset_pwd) {
        return mUserService.getResetPwdUser(reset_pwd);
    }

    public Observable<DataCodeMsg> getUpdateNickName(FormBody updatename) {
        return mUserService.getUpdateNickName(updatename);
    }

    /**
     * The image part and its description go out as a multipart request; the body is built by the
     * caller.
     */
    public Observable<UserAvatar> uploadAvatar(MultipartBody.Part imagefile, RequestBody description) {
        return mUserService.uploadAvatar(imagefile, description);
    }

    public Observable<DataCodeMsg> getUpdateAvatar(FormBody updatavata) {
        return mUserService.getUpdateAvatar(updatavata);
    }

}
