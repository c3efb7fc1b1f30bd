/*
 * A read-only pair of snake_case string fields whose getters carry the same names. Nothing sets
 * them except deserialization or reflection.
 */
package com.sysavan.zhikeielts.bean.TopicListSpecial;

import java.io.Serializable;

/**
 * 专项介绍文字和图片地址。
 */
public class ExtraInfoBean implements Serializable {

    private String question_type_introduction;
    private String pic_url;

    public String getQuestion_type_introduction() {
        return question_type_introduction;
    }

    public String getPic_url() {
        return pic_url;
    }
}
