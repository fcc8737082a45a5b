/*
 * Response that adds two int update flags to BaseResponse; each reads 0 when absent.
 */
package com.renrorex.ims.network.bean.account;

import com.renrorex.ims.network.bean.BaseResponse;

public class ModifyAccountInfoResponse extends BaseResponse {
    private int name_upd_flag;
    private int loc_upd_flag;

    public int getName_upd_flag() {
        return name_upd_flag;
    }

    public int getLoc_upd_flag() {
        return loc_upd_flag;
    }
}
