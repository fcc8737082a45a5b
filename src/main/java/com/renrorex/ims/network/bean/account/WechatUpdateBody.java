/*
 * Request of four public strings: wechat_name, open_id, icon and unionid.
 */
package com.renrorex.ims.network.bean.account;

public class WechatUpdateBody {
    public String wechat_name;
    public String open_id;
    public String icon;
    public String unionid;
}
