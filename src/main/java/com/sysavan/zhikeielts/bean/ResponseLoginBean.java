/*
 * Holds the login response: a status code and message at the top, with the user's id, token,
 * phone, nickname and avatar nested in DataBean. Both classes are Serializable, so the whole
 * object can be written out and read back as one unit. Only nickname and avatar can be changed
 * after construction.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

/**
 * 登录返回的用户信息，整体保存在本地作为登录状态。
 */
public class ResponseLoginBean implements Serializable {

    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResponseLoginBean{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Holds the per-user fields. Because id is a primitive int, it reads 0 whenever it was never
     * set.
     */
    public static class DataBean implements Serializable {

        /**
         * 用户 id
         */
        private int id;
        private String token;
        private String phone;
        private String nickname;
        private String avatar;

        public int getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public String getPhone() {
            return phone;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        /**
         * Leaves the token out of the text, so printing or logging the bean, including through the
         * outer toString, does not show it.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "id=" + id +
                    ", phone='" + phone + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", avatar='" + avatar + '\'' +
                    '}';
        }
    }
}
