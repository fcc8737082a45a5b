/*
 * A BaseResponse with an int status and an int percent; nothing here bounds percent to 0 through
 * 100.
 */
package com.renrorex.ims.network.bean.response;

import com.renrorex.ims.network.bean.BaseResponse;

public class OptimizeStatusBean extends BaseResponse {
    private int status;
    private int percent;

    public int getStatus() {
        return status;
    }

    public int getPercent() {
        return percent;
    }
}
