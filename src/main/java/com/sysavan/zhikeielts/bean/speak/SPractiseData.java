/*
 * One speaking question: ids kept as Strings, an int question type, and content holding the intro
 * and the raw question detail.
 */
package com.sysavan.zhikeielts.bean.speak;

import java.io.Serializable;

/**
 * 口语题目数据。
 */
public class SPractiseData implements Serializable {

    public String id;
    public String name;
    public String subjectId;
    public String tagId;
    /**
     * 讲解视频 id
     */
    public String ctqaId;
    public int questionType;
    public SPractiseContent content;

    public String getName() {
        return name;
    }

    public SPractiseContent getContent() {
        return content;
    }
}
