/*
 * Response that adds one public wechat_name string to BaseResponse.
 */
package com.renrorex.ims.network.bean.account;

import com.renrorex.ims.network.bean.BaseResponse;

public class WechatBindBean extends BaseResponse {
    public String wechat_name;
}
