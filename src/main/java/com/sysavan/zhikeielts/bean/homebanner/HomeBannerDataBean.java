/*
 * A read-only pair of strings with no setters, so the values arrive only through deserialization
 * or reflection.
 */
package com.sysavan.zhikeielts.bean.homebanner;

import java.io.Serializable;

/**
 * 一张 banner：图片地址和点击打开的链接。
 */
public class HomeBannerDataBean implements Serializable {

    private String picture;
    private String link;

    public String getPicture() {
        return picture;
    }

    public String getLink() {
        return link;
    }
}
