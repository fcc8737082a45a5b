/*
 * A BaseResponse that declares no fields of its own and only hosts RouterDevice, a Serializable,
 * read-only record of one device's serial, type, name, MAC, mode, local serial, status and time.
 */
package com.renrorex.ims.network.bean.response;

import com.renrorex.ims.network.bean.BaseResponse;

import java.io.Serializable;

public class NetworkRateBean extends BaseResponse {

    public static class RouterDevice implements Serializable {
        private String dev_sn;
        private String dev_type;
        private String dev_name;
        private String dev_mac;
        private String dev_mode;
        private String localSn;
        private int status;
        /**
         * An int, unlike the long devTiming in MaintainListResp.MaintainBean, so it cannot hold
         * values beyond the int range.
         */
        private int devTime;

        public String getDev_sn() {
            return dev_sn;
        }

        public String getDev_type() {
            return dev_type;
        }

        public String getDev_name() {
            return dev_name;
        }

        public String getDev_mac() {
            return dev_mac;
        }

        public String getDev_mode() {
            return dev_mode;
        }

        public String getLocalSn() {
            return localSn;
        }

        public int getStatus() {
            return status;
        }

        public int getDevTime() {
            return devTime;
        }
    }
}
