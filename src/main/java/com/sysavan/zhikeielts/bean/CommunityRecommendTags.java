/*
 * Carries the list of recommended tags. The list is null until populated and is returned without
 * copying.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐标签，首页按这些标签分页展示帖子。
 */
public class CommunityRecommendTags implements Serializable {

    private List<CommunityTag> tags;

    public List<CommunityTag> getTags() {
        return tags;
    }
}
