/*
 * Response carrying a single MaintainListResp.MaintainBean in data, alongside the inherited
 * resp_code.
 */
package com.renrorex.ims.network.bean;

import com.renrorex.ims.network.bean.response.MaintainListResp;

import java.io.Serializable;

public class BridgeDetailRes extends BaseResponse implements Serializable {
    private MaintainListResp.MaintainBean data;

    public MaintainListResp.MaintainBean getData() {
        return data;
    }
}
