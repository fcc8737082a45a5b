/*
 * Response with one int for whether a guide is done; when the value is absent it reads as 0.
 */
package com.renrorex.ims.network.bean.mesh;

import com.renrorex.ims.network.bean.BaseResponse;

public class GuideDoneStatusBean extends BaseResponse {
    private int has_guide_done;

    public int getHas_guide_done() {
        return has_guide_done;
    }
}
