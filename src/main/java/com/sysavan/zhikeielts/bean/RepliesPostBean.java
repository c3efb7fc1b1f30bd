/*
 * Describes a reply notification. It has a top-level title and action format, a body naming the
 * post, the replying user, and an attachment with audio addresses. Fields are private with getters
 * only, and each nested object may be null when absent.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 推送的回复消息：帖子信息、回复人和语音附件。
 */
public class RepliesPostBean implements Serializable {

    private String title;
    /**
     * Format string kept as received; nothing here applies it.
     */
    private String actionFormat;
    private BodyBean body;
    private ReplyUserBean replyUser;
    private AttachmentBean attachment;

    public String getTitle() {
        return title;
    }

    public String getActionFormat() {
        return actionFormat;
    }

    public BodyBean getBody() {
        return body;
    }

    public ReplyUserBean getReplyUser() {
        return replyUser;
    }

    public AttachmentBean getAttachment() {
        return attachment;
    }

    public static class BodyBean implements Serializable {

        /**
         * The post id, title and intro let a receiver identify and open the post.
         */
        private String postId;
        private String postTitle;
        private String postIntro;

        public String getPostId() {
            return postId;
        }

        public String getPostTitle() {
            return postTitle;
        }

        public String getPostIntro() {
            return postIntro;
        }
    }

    public static class ReplyUserBean implements Serializable {

        private String avatar;
        private String nickname;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }
    }

    public static class AttachmentBean implements Serializable {

        /**
         * Addresses of voice replies. Check for null or empty before taking the first one.
         */
        private List<String> audios;

        public List<String> getAudios() {
            return audios;
        }
    }
}
