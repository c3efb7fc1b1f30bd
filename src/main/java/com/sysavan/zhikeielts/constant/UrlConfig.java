/*
 * Builds every server address from one base host during class loading. Setting the property after
 * the class is first used therefore changes nothing. The endpoint and media constants all equal
 * that base, and the page constants add fixed paths to it.
 */
package com.sysavan.zhikeielts.constant;

/**
 * 服务地址。所有地址都由一个基础地址拼出，基础地址取自系统属性 "zhikeielts.host"
 * (默认 http://127.0.0.1:8585/)。作 Retrofit baseUrl 的常量都以 "/" 结尾，
 * 各接口的相对路径 (network/service/*.java) 直接接在后面。
 */
public class UrlConfig {

    /**
     * Read once during static initialization. withSlash ensures that a host given without a
     * trailing slash still joins correctly; for example, a value ending in "api" becomes "api/".
     */
    public static final String BASE_HOST = withSlash(System.getProperty("zhikeielts.host", "http://127.0.0.1:8585/"));

    // 接口地址
    public static final String IeltsHostUrl = BASE_HOST;
    /**
     * These constants must stay below BASE_HOST. It is set by a method call rather than a
     * compile-time constant, and static fields are set in text order, so a field placed above it
     * would see null.
     */
    public static final String CommunityHostUrl = BASE_HOST;
    public static final String BaseCharts = BASE_HOST;
    public static final String QuestionUrl = BASE_HOST;
    public static final String OrderUrl = BASE_HOST;
    public static final String UserHostUrl = BASE_HOST;
    public static final String GetVideo = BASE_HOST;
    public static final String BannerUrl = BASE_HOST;
    public static final String CpsUrl = BASE_HOST;
    public static final String FileUploadUrl = BASE_HOST;
    public static final String OnlineUrl = BASE_HOST;

    // 资源地址：服务端返回的相对路径接在后面
    public static final String MediaHostUrl = BASE_HOST;
    public static final String OnlineMediaHostUrl = BASE_HOST;
    public static final String MachineUserAudioHost = BASE_HOST;
    public static final String UserAvatarUrl = BASE_HOST;
    public static final String UserAvatarUrlNo = BASE_HOST;

    // 录音上传 (multipart POST 的完整地址)
    public static final String Upload_Voice_File = BASE_HOST + "upload/voice";

    // 分享页面前缀： + "question/<id>"、 + "speaking?questionId=..&uid=.."
    public static final String ShareUrl = BASE_HOST + "share/";

    // 直播课咨询页面
    public static final String ZIXUNURL = BASE_HOST + "consult";

    // 老师 (运营) 点评时显示的头像与昵称
    public static final String CommentOperatorAvatar = BASE_HOST + "files/operator_avatar.png";
    public static final String CommentOpeartorNickname = "斩雅思老师";

    /**
     * Appends a slash only when one is missing, so a value that already ends in "/" is kept as is
     * and never doubled.
     */
    private static String withSlash(String host) {
        return host.endsWith("/") ? host : host + "/";
    }
}
