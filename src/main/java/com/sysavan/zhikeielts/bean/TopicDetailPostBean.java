/*
 * Models one page of posts under a topic or tag: DataBean carries the page count, the header topic
 * info and the rows, and each RowsBean nests its creator, tags, topic and image attachment. Only
 * like and isClickLiked have setters on a row, so a like can be toggled in place while every other
 * field stays as parsed.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 话题 / 标签下的帖子列表（分页）。
 */
public class TopicDetailPostBean implements Serializable {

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
         * Because it is an int, it reads 0 when it was never set.
         */
        private int totalPage;
        /**
         * The header data sits in a list, so it is reached by index and must be checked for null
         * or empty first.
         */
        private List<TopicInfosBean> topicInfos;
        private List<RowsBean> rows;

        public int getTotalPage() {
            return totalPage;
        }

        public List<TopicInfosBean> getTopicInfos() {
            return topicInfos;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        /**
         * 话题信息（头部）。
         */
        public static class TopicInfosBean implements Serializable {

            private String picture;
            private String name;
            private String introduction;

            public String getPicture() {
                return picture;
            }

            public String getName() {
                return name;
            }

            public String getIntroduction() {
                return introduction;
            }
        }

        /**
         * 一个帖子。title、content 为 URL 编码的文本。
         */
        public static class RowsBean implements Serializable {

            private String id;
            private String title;
            /**
             * The text is stored still encoded. Decoding it with URLDecoder throws
             * IllegalArgumentException on a malformed percent sequence, so decode before display
             * and guard against bad input.
             */
            private String content;
            private int like;
            private int replyNumber;
            /**
             * 1 精华
             */
            private int awesome;
            /**
             * 1 置顶
             */
            private int top;
            private String updatedAt;
            /**
             * The boolean getters are isIsClickLiked and isIsReplied, which keep the field name
             * after the is prefix, so bean tools see properties named isClickLiked and isReplied.
             */
            private boolean isClickLiked;
            /**
             * There is no setter, so the replied state changes only by parsing a new row.
             */
            private boolean isReplied;
            private CreatorBean creator;
            /**
             * Each tag carries only a name.
             */
            private List<TagsBean> tags;
            /**
             * This is a single object, not a list, so a row holds at most one topic here.
             */
            private TopicsBean topics;
            private AttachmentBean attachment;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public int getLike() {
                return like;
            }

            /**
             * Stores the value as given, with no range check, so whoever toggles a like must keep
             * the count consistent with isClickLiked.
             */
            public void setLike(int like) {
                this.like = like;
            }

            public int getReplyNumber() {
                return replyNumber;
            }

            public int getAwesome() {
                return awesome;
            }

            public int getTop() {
                return top;
            }

            public String getUpdatedAt() {
                return updatedAt;
            }

            public boolean isIsClickLiked() {
                return isClickLiked;
            }

            public void setIsClickLiked(boolean isClickLiked) {
                this.isClickLiked = isClickLiked;
            }

            public boolean isIsReplied() {
                return isReplied;
            }

            public CreatorBean getCreator() {
                return creator;
            }

            public List<TagsBean> getTags() {
                return tags;
            }

            public TopicsBean getTopics() {
                return topics;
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

            public static class TagsBean implements Serializable {

                private String name;

                public String getName() {
                    return name;
                }
            }

            public static class TopicsBean implements Serializable {

                private String id;
                private String name;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }
            }

            /**
             * Either the attachment or its images list may be null when a post has no pictures, so
             * check both before reading an image string.
             */
            public static class AttachmentBean implements Serializable {

                private List<String> images;

                public List<String> getImages() {
                    return images;
                }
            }
        }
    }
}
