/*
 * Holds a tracking event with only the four event strings and no detailed-info object. It can be
 * built with all four values or with type and detail alone, and every field can be changed later
 * through its setter.
 */
package com.sysavan.zhikeielts.bean.cps;

public class SimpleEvent {
    private String event_type;
    private String event_detail;
    private String event_description;
    private String event_amount;

    /**
     * Stores all four values as given, so passing null here leaves that field null, unlike the
     * two-argument form.
     */
    public SimpleEvent(String event_type, String event_detail, String event_description, String event_amount) {

        this.event_type = event_type;
        this.event_detail = event_detail;
        this.event_description = event_description;
        this.event_amount = event_amount;
    }

    /**
     * Sets description and amount to empty strings rather than null, so getters on an instance
     * built this way return "" for those two fields.
     */
    public SimpleEvent(String event_type, String event_detail) {

        this.event_type = event_type;
        this.event_detail = event_detail;
        this.event_description = "";
        this.event_amount = "";
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public String getEvent_detail() {
        return event_detail;
    }

    public void setEvent_detail(String event_detail) {
        this.event_detail = event_detail;
    }

    public String getEvent_description() {
        return event_description;
    }

    public void setEvent_description(String event_description) {
        this.event_description = event_description;
    }

    public String getEvent_amount() {
        return event_amount;
    }

    public void setEvent_amount(String event_amount) {
        this.event_amount = event_amount;
    }
}
