/*
 * Response that adds a single uuid string to BaseResponse, null when absent.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class WechatInviteResp extends BaseResponse implements Serializable {
    private String uuid;

    public String getUuid() {
        return uuid;
    }
}
