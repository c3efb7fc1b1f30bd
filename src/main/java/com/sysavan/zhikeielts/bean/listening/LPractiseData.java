/*
 * All ids are strings. parentId, parentName and audioUrl sit beside the parsed fields as plain
 * public strings.
 */
package com.sysavan.zhikeielts.bean.listening;

import java.io.Serializable;

/**
 * 旧版听力题目数据（LPractiseInfo 的 data）。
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
