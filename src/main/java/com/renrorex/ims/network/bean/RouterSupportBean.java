/*
 * Response that lists supported modes and devices. It holds four string lists and four
 * SupportDeviceInfo groups, each a dev_type with DeviceVer entries of dev_mode and dev_ver. These
 * fields are public and can be read or replaced directly. Only interflow is private, behind
 * isInterflow.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class RouterSupportBean extends BaseResponse implements Serializable {
    public List<String> mode_list;
    public List<String> support_list;
    public List<String> mesh_mode_list;
    public List<String> mesh_support_list;
    public SupportDeviceInfo router_support_list;
    public SupportDeviceInfo switch_support_list;
    public SupportDeviceInfo ap_support_list;
    public SupportDeviceInfo mesh_new_support_list;
    /**
     * Reads false when never set.
     */
    private boolean interflow;

    public boolean isInterflow() {
        return interflow;
    }

    public static class SupportDeviceInfo implements Serializable {
        public String dev_type;
        public List<DeviceVer> dev_support_list;

        public static class DeviceVer implements Serializable {
            public String dev_mode;
            public String dev_ver;
        }
    }
}
