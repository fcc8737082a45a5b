/*
 * Response that adds a public int is_bind_flag, a cloud_id string and an access_token string.
 */
package com.renrorex.ims.network.bean.account;

import com.renrorex.ims.network.bean.BaseResponse;

public class WeChatLoginBean extends BaseResponse {
    public int is_bind_flag;
    public String cloud_id;
    public String access_token;
}
