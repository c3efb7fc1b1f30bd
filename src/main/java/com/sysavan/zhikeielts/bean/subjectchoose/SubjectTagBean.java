/*
 * Response listing the subjects that can be chosen: a code, a message, then data with one entry
 * per subject. Each entry carries its String subject id and its list of tags.
 */
package com.sysavan.zhikeielts.bean.subjectchoose;

import java.io.Serializable;
import java.util.List;

/**
 * 可选的科目和标签，按听力、阅读、写作、口语的顺序。
 */
public class SubjectTagBean implements Serializable {

    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<SubjectsBean> subjects;

        public List<SubjectsBean> getSubjects() {
            return subjects;
        }

        /**
         * One subject and the tags that can be chosen under it. Each tag carries this subject id
         * again.
         */
        public static class SubjectsBean implements Serializable {

            private String subjectId;
            private List<SubjectTagTagsBean> tags;

            public String getSubjectId() {
                return subjectId;
            }

            public List<SubjectTagTagsBean> getTags() {
                return tags;
            }
        }
    }
}
