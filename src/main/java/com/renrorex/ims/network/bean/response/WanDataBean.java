/*
 * A BaseResponse with WanConfig entries and an int wan_max; nothing here checks the list against
 * it.
 */
package com.renrorex.ims.network.bean.response;

import com.renrorex.ims.network.bean.BaseResponse;

import java.util.List;

public class WanDataBean extends BaseResponse {
    private List<WanConfig> wan_config;
    private int wan_max;

    public List<WanConfig> getWan_config() {
        return wan_config;
    }

    public int getWan_max() {
        return wan_max;
    }
}
