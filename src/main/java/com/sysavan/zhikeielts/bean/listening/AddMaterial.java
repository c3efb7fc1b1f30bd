/*
 * Both times are strings and must be parsed before any arithmetic on them.
 */
package com.sysavan.zhikeielts.bean.listening;

import java.io.Serializable;

/**
 * 补充原文及其在音频中的起止时间（秒，字符串）。
 */
public class AddMaterial implements Serializable {

    public String text;
    public String audioStartTime;
    public String audioEndTime;
}
