/*
 * Response whose data groups two lists, the selectable tags and the topics. All fields are public,
 * and either list may be null.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 发帖可选的标签 / 话题。
 */
public class CommunityTagsTopics implements Serializable {

    public String code;
    public TagsTopics data;

    public static class TagsTopics implements Serializable {

        public List<CommunityTag> tags;
        public List<CommunityTopic> topics;
    }
}
