/*
 * A BaseResponse with a long timestamp and three description strings, for the upgrade itself,
 * before it and after it, all read-only.
 */
package com.renrorex.ims.network.bean.response;

import com.renrorex.ims.network.bean.BaseResponse;

public class CloudUpgradeBean extends BaseResponse {
    /**
     * Held as a long; this class fixes no unit for it.
     */
    private long timestamp;
    private String upgradeDesc;
    private String beforeUpgradeDesc;
    private String afterUpgradeDesc;

    public long getTimestamp() {
        return timestamp;
    }

    public String getUpgradeDesc() {
        return upgradeDesc;
    }

    public String getBeforeUpgradeDesc() {
        return beforeUpgradeDesc;
    }

    public String getAfterUpgradeDesc() {
        return afterUpgradeDesc;
    }
}
