/*
 * Groups DatasBean questions under one classification name. Both fields have setters, so a group
 * can be built or regrouped in code as well as parsed.
 */
package com.sysavan.zhikeielts.bean.TopicListSpecial;

import java.io.Serializable;
import java.util.List;

/**
 * 一组题目。classificationName 为空的组不显示。
 */
public class QuestionsBean implements Serializable {

    private String classificationName;
    /**
     * This is null when absent, so anyone iterating it must check first.
     */
    private List<DatasBean> datas;

    public String getClassificationName() {
        return classificationName;
    }

    public void setClassificationName(String classificationName) {
        this.classificationName = classificationName;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }
}
