/*
 * Wraps a list of CommunityHotArticle entries under the single field rows.
 */
package com.sysavan.zhikeielts.bean;

import java.io.Serializable;
import java.util.List;

public class CommunityHotArticleRow  implements Serializable {


    /**
     * Returned as is by getRows, with no copy and no null check.
     */
    public List<CommunityHotArticle> rows;

    public List<CommunityHotArticle> getRows() {
        return rows;
    }

    public void setRows(List<CommunityHotArticle> rows) {
        this.rows = rows;
    }
}
