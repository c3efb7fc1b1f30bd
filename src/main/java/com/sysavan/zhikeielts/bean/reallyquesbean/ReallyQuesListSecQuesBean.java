/*
 * One question in a practice: an int id and a display name, both read-only.
 */
package com.sysavan.zhikeielts.bean.reallyquesbean;

import java.io.Serializable;

/**
 * 练习里的一道题，经 Intent 传递。
 */
public class ReallyQuesListSecQuesBean implements Serializable {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
