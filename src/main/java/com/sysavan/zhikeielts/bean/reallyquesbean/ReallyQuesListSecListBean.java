/*
 * One section of a question package: a display name and the practices under it. Both have setters,
 * so a caller can also build a section by hand.
 */
package com.sysavan.zhikeielts.bean.reallyquesbean;

import java.io.Serializable;
import java.util.List;

/**
 * 一个分册（Section），经 Intent 传递。
 */
public class ReallyQuesListSecListBean implements Serializable {

    private String name;
    private List<ReallyQuesListSecPraBean> practices;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ReallyQuesListSecPraBean> getPractices() {
        return practices;
    }

    public void setPractices(List<ReallyQuesListSecPraBean> practices) {
        this.practices = practices;
    }
}
