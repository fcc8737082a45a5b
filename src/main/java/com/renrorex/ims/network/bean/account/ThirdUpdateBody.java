/*
 * Holds the same four public fields as ThirdLoginBody, declared in a different order.
 */
package com.renrorex.ims.network.bean.account;

public class ThirdUpdateBody {
    public String account;
    public String icon;
    public String open_id;
    public int type;
}
