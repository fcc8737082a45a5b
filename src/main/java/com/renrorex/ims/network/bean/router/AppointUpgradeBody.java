/*
 * Request payload booking an upgrade: an order time string and a list of devices, each a serial
 * and mesh id.
 */
package com.renrorex.ims.network.bean.router;

import java.util.List;

public class AppointUpgradeBody {
    private String order_time;
    private List<Device> sn_info;

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public void setSn_info(List<Device> sn_info) {
        this.sn_info = sn_info;
    }

    /**
     * Write-only here; AppointUpgradeBean uses this type to return the booked devices.
     */
    public static class Device {
        private String sn;
        private String mesh_id;

        public void setSn(String sn) {
            this.sn = sn;
        }

        public void setMesh_id(String mesh_id) {
            this.mesh_id = mesh_id;
        }
    }
}
