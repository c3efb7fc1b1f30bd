package com.sysavan.zhikeielts.constant;

/**
 * 全局参数
 */
public class GlobalParams {

    // 微信开放平台的 AppID
    public static final String WEIXIN_APP_KEY = "wxzhikeielts";

    // 微信支付前记下的课程 id
    public static String productId;

    // 签到后的分享：分享成功时加分
    public static boolean qianDaoShare = false;

    // 分享一次所加的积分
    public static int shareNumber = 5;
}
