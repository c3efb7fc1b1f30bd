/*
 * A tag with a String id, a name and the String id of its subject. All three fields have setters,
 * so a tag can also be built or edited in code.
 */
package com.sysavan.zhikeielts.bean.subjectchoose;

import java.io.Serializable;

/**
 * 一个标签。
 */
public class SubjectTagTagsBean implements Serializable {

    private String id;
    private String name;
    private String subjectId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }
}
