package com.sysavan.zhikeielts.bean.listening;

import java.io.Serializable;

/**
 * 旧版听力题目数据。parentId、parentName、audioUrl 由客户端填入。
 */
public class LPractiseData implements Serializable {

    public String id;
    public String name;
    public String subjectId;
    public String tagId;
    public String ctqaId;
    public LPractiseContent content;
    public String parentId;
    public String parentName;
    public String audioUrl;
}
