/*
 * Carries a single int status, which reads 0 when never assigned.
 */
package com.renrorex.ims.network.bean.mesh;

import com.renrorex.ims.network.bean.BaseResponse;

public class NetworkCheckBean extends BaseResponse {
    private int status;

    public int getStatus() {
        return status;
    }
}
