/*
 * Models one page of comments on a post. The top level has code, msg and data; data holds the
 * rows, and each row nests its creator, the user it replies to and an attachment. All fields are
 * private with getters only. Any nested object or list stays null when it is not set, so a chain
 * such as row.getReplyToUser().getNickname() needs a check at each level.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 帖子的评论列表（分页）。
 */
public class CommentBean implements Serializable {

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

    public static class DataBean implements Serializable {

        /**
         * Comments on the current page. This is null if the page carries no rows list.
         */
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        /**
         * 一条评论。content 是 URL 编码的文本；语音评论的地址在 attachment.audios 里。
         */
        public static class RowsBean implements Serializable {

            private String id;
            /**
             * The text is still URL-encoded, so it must be decoded before display.
             */
            private String content;
            private String creatorId;
            /**
             * Kept as the raw string from the response; no parsing or format is applied here.
             */
            private String updatedAt;
            private CreatorBean creator;
            /**
             * Names the user this comment answers. Nothing here guarantees it is non-null, so
             * check it before reading the nickname.
             */
            private ReplyToUserBean replyToUser;
            private AttachmentBean attachment;

            public String getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public String getCreatorId() {
                return creatorId;
            }

            public String getUpdatedAt() {
                return updatedAt;
            }

            public CreatorBean getCreator() {
                return creator;
            }

            public ReplyToUserBean getReplyToUser() {
                return replyToUser;
            }

            public AttachmentBean getAttachment() {
                return attachment;
            }

            public static class CreatorBean implements Serializable {

                private String avatar;
                private String nickname;

                public String getAvatar() {
                    return avatar;
                }

                public String getNickname() {
                    return nickname;
                }
            }

            public static class ReplyToUserBean implements Serializable {

                private String nickname;

                public String getNickname() {
                    return nickname;
                }
            }

            public static class AttachmentBean implements Serializable {

                /**
                 * Address list of a voice comment. Check it for null or empty before taking an
                 * entry.
                 */
                private List<String> audios;

                public List<String> getAudios() {
                    return audios;
                }
            }
        }
    }
}
