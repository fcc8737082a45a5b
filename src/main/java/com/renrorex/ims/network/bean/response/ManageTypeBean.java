/*
 * A BaseResponse with one int, manage_mode, which defaults to 0 when unset.
 */
package com.renrorex.ims.network.bean.response;

import com.renrorex.ims.network.bean.BaseResponse;

public class ManageTypeBean extends BaseResponse {
    private int manage_mode;

    public int getManage_mode() {
        return manage_mode;
    }
}
