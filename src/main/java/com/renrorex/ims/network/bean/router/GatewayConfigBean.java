/*
 * Response carrying sn, manage_mode, max_port_config and a PortConfig list. There are only getters
 * and no constructor, so each field stays null or 0 unless it is assigned reflectively.
 */
package com.renrorex.ims.network.bean.router;

import com.renrorex.ims.network.bean.BaseResponse;

import java.util.List;

public class GatewayConfigBean extends BaseResponse {
    private String sn;
    private int manage_mode;
    private int max_port_config;
    private List<PortConfig> port_config;

    public String getSn() {
        return sn;
    }

    public int getManage_mode() {
        return manage_mode;
    }

    public int getMax_port_config() {
        return max_port_config;
    }

    public List<PortConfig> getPort_config() {
        return port_config;
    }
}
