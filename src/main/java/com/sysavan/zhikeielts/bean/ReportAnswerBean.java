/*
 * Holds one group of an older report: a title, a stem and per-question answers. Setters let a
 * caller build it field by field. DataBean is a non-static inner class, so creating one needs an
 * enclosing ReportAnswerBean, as in report.new DataBean().
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 旧版报告的一组：题目名、题干和各小题的答案。
 */
public class ReportAnswerBean implements Serializable {

    private String title;
    private String content;
    private List<DataBean> data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 一个小题：正确答案、用户答案和题号。
     */
    public class DataBean implements Serializable {

        /**
         * Several accepted answers may be listed here, while userWrite is a single string.
         */
        private List<String> right;
        private String userWrite;
        /**
         * Question number kept as a string.
         */
        private String index;

        public List<String> getRight() {
            return right;
        }

        public void setRight(List<String> right) {
            this.right = right;
        }

        public String getUserWrite() {
            return userWrite;
        }

        public void setUserWrite(String userWrite) {
            this.userWrite = userWrite;
        }

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }
    }
}
