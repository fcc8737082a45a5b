/*
 * Request that applies one int status to a list of devices, each named by serial and mesh id in a
 * DevInfo.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class DevLightBody implements Serializable {
    private int status;
    private List<DevInfo> dev_info;

    public DevLightBody(int status, List<DevInfo> dev_info) {
        this.status = status;
        this.dev_info = dev_info;
    }

    public int getStatus() {
        return status;
    }

    public List<DevInfo> getDev_info() {
        return dev_info;
    }

    /**
     * Holds the same serial and mesh id pair as ClearDevBean but is a separate type; both values
     * are fixed at construction.
     */
    public static class DevInfo implements Serializable {
        private String sn;
        private String mesh_id;

        public DevInfo(String sn, String mesh_id) {
            this.sn = sn;
            this.mesh_id = mesh_id;
        }

        public String getSn() {
            return sn;
        }

        public String getMesh_id() {
            return mesh_id;
        }
    }
}
