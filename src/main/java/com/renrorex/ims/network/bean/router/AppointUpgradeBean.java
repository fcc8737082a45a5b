package com.renrorex.ims.network.bean.router;

import com.renrorex.ims.network.bean.BaseResponse;

import java.util.List;

/** The project's appointed upgrade, as AppointUpgradeBody booked it (an empty time: none). */
public class AppointUpgradeBean extends BaseResponse {
    private String order_time;
    private List<AppointUpgradeBody.Device> sn_info;

    public String getOrder_time() {
        return order_time;
    }

    public List<AppointUpgradeBody.Device> getSn_info() {
        return sn_info;
    }
}
