/*
 * Share payload for a live course. DataBean carries image, link, title and subtitle strings that
 * are read as-is.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

/**
 * 直播课分享内容。
 */
public class LiveShareBean implements Serializable {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String image;
        /**
         * Link that the share opens, passed through unchanged.
         */
        private String url;
        private String subtitle;
        private String title;

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTitle() {
            return title;
        }
    }
}
