/*
 * Holds the correction text and an Operator with an avatar and a nickname. All fields are public
 * and may be null.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;

/**
 * 录音的老师点评：内容和点评人。
 */
public class UserAudioMacCorrection implements Serializable {

    public String content;
    public Operator operator;

    public static class Operator implements Serializable {

        public String avatar;
        public String nickname;
    }
}
