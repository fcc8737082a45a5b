/*
 * Response that adds one code string to BaseResponse, null when the field is not set.
 */
package com.renrorex.ims.network.bean.account;

import com.renrorex.ims.network.bean.BaseResponse;

public class CloudCodeResponse extends BaseResponse {
    private String code;

    public String getCode() {
        return code;
    }
}
