/*
 * Wraps a device's wireless settings as a BaseResponse. data holds dev_info, whose radio_enable is
 * a list of integers, and list, the device's NewWirelessInfo networks. No level has setters, so
 * data, dev_info and either list may be null, and callers must check each step.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class NewDevWirelessCfg extends BaseResponse implements Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private DevInfo dev_info;
        private List<NewWirelessInfo> list;

        public DevInfo getDev_info() {
            return dev_info;
        }

        public List<NewWirelessInfo> getList() {
            return list;
        }
    }

    public static class DevInfo implements Serializable {
        private List<Integer> radio_enable;

        public List<Integer> getRadio_enable() {
            return radio_enable;
        }
    }
}
