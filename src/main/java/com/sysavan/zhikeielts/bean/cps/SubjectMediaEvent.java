/*
 * Pairs the four event strings with a SubjectMediaAddInfo held as detailedInfo. As in
 * QuestionEvent and QuestionMediaEvent, the fields are private and only the constructor assigns
 * them, so the values cannot change after construction.
 */
package com.sysavan.zhikeielts.bean.cps;

/**
 * Entity 埋点数据bean
 */
public class SubjectMediaEvent {
    private String event_type;
    private String event_detail;
    private String event_description;
    private String event_amount;
    private SubjectMediaAddInfo detailedInfo;
    public SubjectMediaEvent(String event_type, String event_detail, String event_description, String event_amount, SubjectMediaAddInfo subjectMediaAddInfo) {

        this.event_type = event_type;
        this.event_detail = event_detail;
        this.event_description = event_description;
        this.event_amount = event_amount;
        this.detailedInfo = subjectMediaAddInfo;
    }

}
