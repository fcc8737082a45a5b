/*
 * Response listing device notices; each Info gives serial, model, device type, an int status and a
 * support flag.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class DeviceNotifyBean extends BaseResponse implements Serializable {
    private List<Info> deviceNotifyList;

    public List<Info> getDeviceNotifyList() {
        return deviceNotifyList;
    }

    public static class Info implements Serializable {
        private String sn;
        private String model;
        private String devType;
        private int status;
        private boolean support;

        public String getSn() {
            return sn;
        }

        public String getModel() {
            return model;
        }

        public String getDevType() {
            return devType;
        }

        public int getStatus() {
            return status;
        }

        public boolean isSupport() {
            return support;
        }

        /**
         * support is the only field with a setter, so callers may overwrite it after the list
         * arrives while the rest stay as received.
         */
        public void setSupport(boolean support) {
            this.support = support;
        }
    }
}
