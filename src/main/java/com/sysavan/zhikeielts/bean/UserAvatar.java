/*
 * getData().getPath() yields the path, and either step returns null if the response lacked that
 * part.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

/**
 * 头像上传的返回：data.path 为头像的相对路径。
 */
public class UserAvatar implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String path;

        public String getPath() {
            return path;
        }
    }
}
