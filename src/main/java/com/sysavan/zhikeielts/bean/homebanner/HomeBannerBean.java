/*
 * A status code plus a list of HomeBannerDataBean entries. The list is null when the response
 * omits it.
 */
package com.sysavan.zhikeielts.bean.homebanner;

import java.io.Serializable;
import java.util.List;

/**
 * 首页 / 社区 banner 列表。
 */
public class HomeBannerBean implements Serializable {

    private String code;
    private List<HomeBannerDataBean> data;

    public String getCode() {
        return code;
    }

    public List<HomeBannerDataBean> getData() {
        return data;
    }
}
