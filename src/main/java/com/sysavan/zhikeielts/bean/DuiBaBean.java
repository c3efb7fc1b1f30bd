package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

/**
 * 兑吧自动登录接口的返回类型。没有调用方读取其中的字段。
 */
public class DuiBaBean implements Serializable {
}
