/*
 * Groups a list of hot topics with a recommended-tags object. It extends CodeMsgDataStatu
 * parameterized with its own type, so the base class's type argument refers back to this class.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;
import java.util.List;

public class CommunityHotTopicTags extends CodeMsgDataStatu<CommunityHotTopicTags> implements Serializable {

    /**
     * Public and also reachable through getter and setter; it stays null until assigned.
     */
    public List<CommunityTopic> hotTopics;

    public CommunityRecommendTags recommendTags;

    public List<CommunityTopic> getHotTopics() {
        return hotTopics;
    }

    public void setHotTopics(List<CommunityTopic> hotTopics) {
        this.hotTopics = hotTopics;
    }

    public CommunityRecommendTags getRecommendTags() {
        return recommendTags;
    }

    public void setRecommendTags(CommunityRecommendTags recommendTags) {
        this.recommendTags = recommendTags;
    }
}
