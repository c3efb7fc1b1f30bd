/*
 * Public fields can be read directly or through getName and getContent, which are the only
 * accessors.
 */
package com.sysavan.zhikeielts.bean.listening;

import java.io.Serializable;

/**
 * v2/question 返回的一道题（听力、阅读共用）。parentId、parentName、audioUrl 由客户端在下载离线音频前填入。
 */
public class QuestionData implements Serializable {

    public String id;
    public String name;
    public String subjectId;
    public String tagId;
    /**
     * 讲解视频 id
     */
    public String ctqaId;
    /**
     * The question body, which is null until it is parsed or assigned.
     */
    public QuestionInfo content;
    /**
     * 所属教材 id（客户端填写）
     */
    public String parentId;
    /**
     * 所属教材名（客户端填写）
     */
    public String parentName;
    /**
     * 音频完整地址（客户端填写）
     */
    public String audioUrl;

    public String getName() {
        return name;
    }

    public QuestionInfo getContent() {
        return content;
    }
}
