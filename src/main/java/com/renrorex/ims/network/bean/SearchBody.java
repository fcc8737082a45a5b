/*
 * Request body that carries a search keyword and a cloud_id. The constructor sets both, in that
 * order, and nothing changes them afterwards.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class SearchBody implements Serializable {
    private String keyword;
    private String cloud_id;

    public SearchBody(String keyword, String cloud_id) {
        this.keyword = keyword;
        this.cloud_id = cloud_id;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getCloud_id() {
        return cloud_id;
    }
}
