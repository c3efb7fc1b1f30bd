/*
 * Wraps a list of share entries, each with a picture, a link and two titles. Neither class has
 * setters, so values arrive only through deserialization or reflection.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 分享内容（广告位接口），只用第一项。
 */
public class ShareBean implements Serializable {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    /**
     * This is null when the response never set it, and it may be empty, so check it before taking
     * an item.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String picture;
        private String link;
        private String subTitle;
        private String mainTitle;

        public String getPicture() {
            return picture;
        }

        public String getLink() {
            return link;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getMainTitle() {
            return mainTitle;
        }
    }
}
