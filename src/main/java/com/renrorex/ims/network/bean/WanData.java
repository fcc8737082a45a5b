/*
 * Pairs a WanConfig list with BaseResponse. The constructor keeps the list reference unchanged, so
 * later edits to that list show through getWan_config.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class WanData extends BaseResponse implements Serializable {
    private List<WanConfig> wan_config;

    public WanData(List<WanConfig> wan_config) {
        this.wan_config = wan_config;
    }

    public List<WanConfig> getWan_config() {
        return wan_config;
    }
}
