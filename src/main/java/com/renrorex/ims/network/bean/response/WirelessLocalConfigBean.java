/*
 * A BaseResponse that declares nothing of its own and only hosts LocalWireInfo, a read-only record
 * locating one wireless entry by id, radio, serial and mesh id, with its SSID and device name. Its
 * id, radio, sn and mesh_id share names with WirelessDeleteBody fields.
 */
package com.renrorex.ims.network.bean.response;

import com.renrorex.ims.network.bean.BaseResponse;

public class WirelessLocalConfigBean extends BaseResponse {

    public static class LocalWireInfo {
        private int id;
        private int radio;
        private String sn;
        private String mesh_id;
        private String ssid;
        private String dev_name;

        public int getId() {
            return id;
        }

        public int getRadio() {
            return radio;
        }

        public String getSn() {
            return sn;
        }

        public String getMesh_id() {
            return mesh_id;
        }

        public String getSsid() {
            return ssid;
        }

        public String getDev_name() {
            return dev_name;
        }
    }
}
