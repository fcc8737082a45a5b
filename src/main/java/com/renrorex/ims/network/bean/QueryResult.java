/*
 * Response that wraps a list of ResultList detail entries. The getter returns the stored list
 * itself, or null if the list was never set.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class QueryResult extends BaseResponse implements Serializable {
    private List<ResultList> resp_get_detail_list;

    public List<ResultList> getResp_get_detail_list() {
        return resp_get_detail_list;
    }
}
