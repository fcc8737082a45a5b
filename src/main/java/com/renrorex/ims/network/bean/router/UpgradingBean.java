/*
 * Answer of ICloudService.getWholeUpgradingList, read through getters only. It holds an
 * is_upgrading int, a version with its description, and dev_list, which gives each device's sn and
 * an int status.
 */
package com.renrorex.ims.network.bean.router;

import com.renrorex.ims.network.bean.BaseResponse;

import java.util.List;

public class UpgradingBean extends BaseResponse {
    private int is_upgrading;
    private String ver;
    private String desc;
    private List<Device> dev_list;

    public int getIs_upgrading() {
        return is_upgrading;
    }

    public String getVer() {
        return ver;
    }

    public String getDesc() {
        return desc;
    }

    public List<Device> getDev_list() {
        return dev_list;
    }

    public static class Device {
        private String sn;
        private int status;

        public String getSn() {
            return sn;
        }

        public int getStatus() {
            return status;
        }
    }
}
