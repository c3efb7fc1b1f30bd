/*
 * One writing question: an int id, a name, the ctqaId that fills the slice detail path of the
 * video request, and content made up of an introduction and the raw question detail.
 */
package com.sysavan.zhikeielts.bean.writedetailbean;

import com.google.gson.JsonElement;

import java.io.Serializable;

/**
 * 写作题目数据。
 */
public class WriteDetailDataBean implements Serializable {

    private int id;
    private String name;
    /**
     * 写作大纲视频 id
     */
    private String ctqaId;
    private ContentBean content;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCtqaId() {
        return ctqaId;
    }

    public ContentBean getContent() {
        return content;
    }

    /**
     * question_detail 可能是对象也可能是数组，所以保留原始 JSON。
     */
    public static class ContentBean implements Serializable {

        private IntroductionBean introduction;
        private JsonElement question_detail;

        public IntroductionBean getIntroduction() {
            return introduction;
        }

        public JsonElement getQuestion_detail() {
            return question_detail;
        }

        /**
         * Wraps the intro text, which is read as getContent().getIntroduction().getText().
         */
        public static class IntroductionBean implements Serializable {

            private String text;

            public String getText() {
                return text;
            }
        }
    }
}
