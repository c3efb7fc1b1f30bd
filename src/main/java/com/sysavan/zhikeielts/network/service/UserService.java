/*
 * Declares the account requests: phone captcha, captcha check, sign-up, sign-in, password reset,
 * and nickname and avatar changes. Most take a caller-built FormBody, so their field names are
 * chosen at the call site. No method here sets a Cache-Control header.
 */
package com.sysavan.zhikeielts.network.service;

import com.sysavan.zhikeielts.bean.CheckCaptcha;
import com.sysavan.zhikeielts.bean.DataCodeMsg;
import com.sysavan.zhikeielts.bean.ResponseLoginBean;
import com.sysavan.zhikeielts.bean.UserAvatar;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

import rx.Observable;

public interface UserService {


    //获取手机验证码
    @POST("mobile/captchaPhone")
    Observable<DataCodeMsg> getCaptch(@Body FormBody body);

    /**
     * Sends nickname as a form field to update/nickname, a different path from the FormBody-based
     * getUpdateNickName.
     */
    @FormUrlEncoded
    @POST("update/nickname")
    Observable<String> updateNickName(@Field("nickname") String nickname);

    /**
     * userid goes into the path and avatar into the form body; a null userId makes Retrofit throw.
     */
    @FormUrlEncoded
    @POST("update/avatar/{userid}/")
    Observable<String> updateAvatar(@Path("userid") String userId, @Field("avatar") String
            avatar);

    /**
     * The w, h, x and y query values are fixed in the path string, so callers cannot change them.
     * imageFile carries its own part headers, while imageFileBody is sent as the part named
     * imagefile.
     */
    @Multipart
    @POST("avatar/upload?w=300&h=300&x=0&y=0")
    Observable<UserAvatar> uploadAvatar(@Part MultipartBody.Part imageFile, @Part("imagefile") RequestBody imageFileBody);

    //检验用户传入的验证码是否正确（正式注册前需要进行验证码的验证操作）
    @POST("mobile/captchaPhone/check")
    Observable<CheckCaptcha> getCaptchCheck(@Body FormBody body);

    //用户注册提交接口
    @POST("mobile/signup")
    Observable<DataCodeMsg> getRegisterUser(@Body FormBody body);

    //登录接口
    @POST("mobile/signin")
    Observable<ResponseLoginBean> getLogin(@Body FormBody body);

    //更改密码接口
    @POST("mobile/reset")
    Observable<DataCodeMsg> getResetPwdUser(@Body FormBody body);

    // 修改头像
    @POST("mobile/avatar")
    Observable<DataCodeMsg> getUpdateAvatar(@Body FormBody body);

    // 修改昵称
    @POST("mobile/nickname")
    Observable<DataCodeMsg> getUpdateNickName(@Body FormBody body);
}
