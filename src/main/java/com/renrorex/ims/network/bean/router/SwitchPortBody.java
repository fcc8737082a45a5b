/*
 * Request body for ICloudService.setPortCfg: the device sn, its project_id and a ReqData holding
 * the port settings. Every class here has setters only, so a caller sets just the fields it needs.
 * The rest keep Java defaults: null for the String and list fields and 0 for the ints.
 */
package com.renrorex.ims.network.bean.router;

import java.util.List;

public class SwitchPortBody {
    private String sn;
    private int project_id;
    private ReqData req_data;

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setProject_id(int project_id) {
        this.project_id = project_id;
    }

    public void setReq_data(ReqData req_data) {
        this.req_data = req_data;
    }

    public static class ReqData {
        private List<String> port;
        private String link_status;
        private int status;
        private int etd_mode;
        private int def_router;
        private int port_label;
        private String name;

        /**
         * Takes a list of port names, so one request can apply the same settings to several ports;
         * the list is stored as given, not copied.
         */
        public void setPort(List<String> port) {
            this.port = port;
        }

        public void setLink_status(String link_status) {
            this.link_status = link_status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setEtd_mode(int etd_mode) {
            this.etd_mode = etd_mode;
        }

        public void setDef_router(int def_router) {
            this.def_router = def_router;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPort_label(int port_label) {
            this.port_label = port_label;
        }
    }
}
