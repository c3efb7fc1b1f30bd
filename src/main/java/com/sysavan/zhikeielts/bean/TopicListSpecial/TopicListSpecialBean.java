/*
 * Nests the tag's alias and its ExtraInfoBean inside TagInfoBean, next to the list of
 * QuestionsBean groups, all under DataBean.
 */
package com.sysavan.zhikeielts.bean.TopicListSpecial;

import java.io.Serializable;
import java.util.List;

/**
 * 专项进阶：标签介绍和按分类分组的题目。code 为整数，10 表示登录失效。
 */
public class TopicListSpecialBean implements Serializable {

    /**
     * The code is an int here, unlike the string code in the other response beans shown, so
     * compare it with == against a number rather than with equals against a string.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private TagInfoBean tagInfo;
        private List<QuestionsBean> questions;

        public TagInfoBean getTagInfo() {
            return tagInfo;
        }

        public List<QuestionsBean> getQuestions() {
            return questions;
        }

        public static class TagInfoBean implements Serializable {

            private String alias;
            private ExtraInfoBean extraInfo;

            public String getAlias() {
                return alias;
            }

            public ExtraInfoBean getExtraInfo() {
                return extraInfo;
            }
        }
    }
}
