/*
 * A BaseResponse returning a single int wan_index, 0 if unset.
 */
package com.renrorex.ims.network.bean.response;

import com.renrorex.ims.network.bean.BaseResponse;

public class WanDataRep extends BaseResponse {
    private int wan_index;

    public int getWan_index() {
        return wan_index;
    }
}
