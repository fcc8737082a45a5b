/*
 * Carries one int id, which reads 0 when never assigned.
 */
package com.renrorex.ims.network.bean.project;

import com.renrorex.ims.network.bean.BaseResponse;

public class AddProjectResp extends BaseResponse {
    private int id;

    public int getId() {
        return id;
    }
}
