/*
 * Content of a speaking question: the intro text paired with the question detail, which the caller
 * must check with isJsonObject or isJsonArray before reading it.
 */
package com.sysavan.zhikeielts.bean.speak;

import com.google.gson.JsonElement;

import java.io.Serializable;

/**
 * 口语题内容。question_detail 可能是对象也可能是数组，所以保留原始 JSON。
 */
public class SPractiseContent implements Serializable {

    private SPractiseIntro introduction;
    private JsonElement question_detail;

    public SPractiseIntro getIntroduction() {
        return introduction;
    }

    public JsonElement getQuestion_detail() {
        return question_detail;
    }
}
