/*
 * Carries one article in the hot-article listing as a plain data holder, with public fields plus
 * matching getters and setters. Its fields largely match those of CommunityArticleDetail. The
 * differences are that topics is a single object and that there is no source field. No method
 * validates or copies data.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;
import java.util.List;

public class CommunityHotArticle implements Serializable{

    public CommArticleAttachment attachment;


    public int replyNumber;

    public int like;

    public int awesome;

    public int top;

    public String updatedAt;

    public CommArticleCreator creator;

    public List<CommunityTag> tags;

    /**
     * Holds one CommunityTopic despite the plural name, and its getter and setter use the same
     * single-object type. Data mapped from a source that sends a list here would not fit this
     * field.
     */
    public CommunityTopic topics;

    /**
     * As in CommunityArticleDetail, the field name carries the is prefix but the accessors are
     * isClickLiked/setClickLiked. So field-based and accessor-based mapping see different names.
     * The same applies to isReplied.
     */
    public boolean isClickLiked;

    public boolean isReplied;

    public int id;

    public String title;


    public String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public CommArticleAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(CommArticleAttachment attachment) {
        this.attachment = attachment;
    }

    public int getReplyNumber() {
        return replyNumber;
    }

    public void setReplyNumber(int replyNumber) {
        this.replyNumber = replyNumber;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getAwesome() {
        return awesome;
    }

    public void setAwesome(int awesome) {
        this.awesome = awesome;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public CommArticleCreator getCreator() {
        return creator;
    }

    public void setCreator(CommArticleCreator creator) {
        this.creator = creator;
    }

    /**
     * Returns the stored list reference directly; it is null when never assigned.
     */
    public List<CommunityTag> getTags() {
        return tags;
    }

    public void setTags(List<CommunityTag> tags) {
        this.tags = tags;
    }

    public CommunityTopic getTopics() {
        return topics;
    }

    public void setTopics(CommunityTopic topics) {
        this.topics = topics;
    }

    public boolean isClickLiked() {
        return isClickLiked;
    }

    public void setClickLiked(boolean clickLiked) {
        isClickLiked = clickLiked;
    }

    public boolean isReplied() {
        return isReplied;
    }

    public void setReplied(boolean replied) {
        isReplied = replied;
    }
}
