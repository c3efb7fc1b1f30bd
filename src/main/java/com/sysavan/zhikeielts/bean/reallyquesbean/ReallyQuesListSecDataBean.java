/*
 * Detail of one question package: its int id, its name and the ordered list of sections, each
 * section holding its own practices.
 */
package com.sysavan.zhikeielts.bean.reallyquesbean;

import java.io.Serializable;
import java.util.List;

/**
 * 题包：id、名称和分册列表。
 */
public class ReallyQuesListSecDataBean implements Serializable {

    private int id;
    private String name;
    private List<ReallyQuesListSecListBean> list;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ReallyQuesListSecListBean> getList() {
        return list;
    }
}
