/*
 * Carries one community article for display as a plain data holder. Every field is public and also
 * has a getter and setter, so callers may use either. Neither path validates or copies anything.
 * The fields cover the article text, an attachment, its creator, counters, flags, and lists of
 * tags and topics.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;
import java.util.List;

public class CommunityArticleDetail implements Serializable{

    /**
     * Null until set; nothing here creates a default attachment.
     */
    public CommArticleAttachment attachment;


    public int replyNumber;

    public int like;

    public int awesome;

    public int top;

    public String updatedAt;

    public CommArticleCreator creator;

    public List<CommunityTag> tags;

    public List<CommunityTopic> topics;

    /**
     * The field is named isClickLiked, but its accessors are isClickLiked()/setClickLiked. A
     * mapper that binds by field name uses the key isClickLiked, while one that follows bean
     * accessors sees the property clickLiked. Renaming either side changes which key is matched.
     * isReplied below follows the same pattern.
     */
    public boolean isClickLiked;

    public boolean isReplied;

    /**
     * A plain int that nothing in this class interprets; CommunityHotArticle has no such field.
     */
    public int source;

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
     * Returns the stored list itself, not a copy, so changes made through it alter this object. It
     * is null if never set.
     */
    public List<CommunityTag> getTags() {
        return tags;
    }

    public void setTags(List<CommunityTag> tags) {
        this.tags = tags;
    }

    /**
     * Unlike CommunityHotArticle, topics here is a list of CommunityTopic.
     */
    public List<CommunityTopic> getTopics() {
        return topics;
    }

    public void setTopics(List<CommunityTopic> topics) {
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

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
