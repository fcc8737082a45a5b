/*
 * Response that adds a public access_token string to BaseResponse.
 */
package com.renrorex.ims.network.bean.account;

import com.renrorex.ims.network.bean.BaseResponse;

public class ThirdLoginBean extends BaseResponse {
    public String access_token;
}
