/*
 * One model essay: the name of the question it answers, its textbook id as a String, and a content
 * object holding the essay text.
 */
package com.sysavan.zhikeielts.bean.writedetailbean;

import java.io.Serializable;

/**
 * 一篇范文。
 */
public class WriteDemoContentBean implements Serializable {

    private String questionName;
    private String textbookId;
    private ContentBean content;

    public String getQuestionName() {
        return questionName;
    }

    public String getTextbookId() {
        return textbookId;
    }

    public ContentBean getContent() {
        return content;
    }

    /**
     * Nested wrapper, so the essay body is read as getContent().getText().
     */
    public static class ContentBean implements Serializable {

        /**
         * markdown
         */
        private String text;

        public String getText() {
            return text;
        }
    }
}
