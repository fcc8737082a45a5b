/*
 * Answer of ICloudService.getUpgradeDescription: a version string and its description text,
 * readable through getters only.
 */
package com.renrorex.ims.network.bean.router;

import com.renrorex.ims.network.bean.BaseResponse;

public class UpgradeDesBean extends BaseResponse {
    private String ver;
    private String desc;

    public String getVer() {
        return ver;
    }

    public String getDesc() {
        return desc;
    }
}
