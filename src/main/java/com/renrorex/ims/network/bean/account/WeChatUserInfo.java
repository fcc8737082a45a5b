/*
 * Response with public openid, nickname, headimgurl and unionid strings, each null when absent.
 */
package com.renrorex.ims.network.bean.account;

import com.renrorex.ims.network.bean.BaseResponse;

public class WeChatUserInfo extends BaseResponse {
    public String openid;
    public String nickname;
    public String headimgurl;
    public String unionid;
}
