/*
 * Maps a reply of the form code plus data.answers. Each answer carries its content as a JSON
 * string, which needs a second parse into AnswerContent before its results can be read.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 旧版报告：答卷里每道题的作答内容。
 */
public class AnswerPaperBean implements Serializable {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<AnswersBean> answers;

        public List<AnswersBean> getAnswers() {
            return answers;
        }

        public static class AnswersBean implements Serializable {

            /**
             * AnswerContent 的 JSON
             */
            private String content;

            /**
             * This is a raw string, not an object: the caller must parse it separately.
             */
            public String getContent() {
                return content;
            }
        }
    }
}
