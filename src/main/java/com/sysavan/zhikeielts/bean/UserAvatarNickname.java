/*
 * The only constructor takes the nickname first and the avatar second, the reverse of the field
 * order, so the arguments must be passed in that order.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

/**
 * 用户头像和昵称。
 */
public class UserAvatarNickname implements Serializable {

    public String avatar;
    public String nickname;

    public UserAvatarNickname(String nickname, String avatar) {
        this.nickname = nickname;
        this.avatar = avatar;
    }
}
