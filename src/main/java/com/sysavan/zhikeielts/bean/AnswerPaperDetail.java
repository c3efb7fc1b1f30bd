package com.sysavan.zhikeielts.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一份答卷的作答报告。与 CommunityHotTopicTags 一样把自身类型传给 CodeMsgDataStatu：
 * 外层带 code，data 里是 answers。
 */
public class AnswerPaperDetail extends CodeMsgDataStatu<AnswerPaperDetail> implements Serializable {

    /**
     * 每道题的作答，顺序与题目 id 列表相反（报告页倒序读取）
     */
    public List<AnswerQuestionDetail> answers;
}
