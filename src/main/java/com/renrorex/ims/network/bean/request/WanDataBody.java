/*
 * Request payload carrying a list of WanConfig entries, the same type WanDataBean returns, and an
 * int count wan_num.
 */
package com.renrorex.ims.network.bean.request;

import com.renrorex.ims.network.bean.response.WanConfig;

import java.util.List;

public class WanDataBody {
    private List<WanConfig> wan_config;
    private int wan_num;

    public void setWan_config(List<WanConfig> wan_config) {
        this.wan_config = wan_config;
    }

    public void setWan_num(int wan_num) {
        this.wan_num = wan_num;
    }
}
