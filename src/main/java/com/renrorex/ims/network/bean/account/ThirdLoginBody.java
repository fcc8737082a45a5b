/*
 * Third-party login request with public open_id, type, account and icon fields.
 */
package com.renrorex.ims.network.bean.account;

public class ThirdLoginBody {
    public String open_id;
    /** 0 Facebook, 1 Twitter (as ThirdUpdateBody). */
    public int type;
    public String account;
    public String icon;
}
