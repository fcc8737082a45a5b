package com.renrorex.ims.network.bean.mesh;

import com.renrorex.ims.network.bean.BaseResponse;

/** type: the WAN connection found on the port (-2 none, -1 unknown, 0 DHCP, 1 static, 2 PPPoE). */
public class WanConnectType extends BaseResponse {
    private int type;

    public int getType() {
        return type;
    }
}
