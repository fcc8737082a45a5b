/*
 * Response that adds the access token string to BaseResponse, null when absent.
 */
package com.renrorex.ims.network.bean.account;

import com.renrorex.ims.network.bean.BaseResponse;

public class LoginResponse extends BaseResponse {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
