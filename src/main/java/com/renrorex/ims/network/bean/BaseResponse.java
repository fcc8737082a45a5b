/*
 * Base of the response beans, holding the resp_code that getResp_code returns.
 */
package com.renrorex.ims.network.bean;

public class BaseResponse {
    private int resp_code;

    public int getResp_code() {
        return resp_code;
    }

    public void setResp_code(int resp_code) {
        this.resp_code = resp_code;
    }
}
