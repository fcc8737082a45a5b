/*
 * Builds a request from a public project id and a list of serial number and mesh id pairs that is
 * created on demand.
 */
package com.renrorex.ims.network.bean.mesh;

import java.util.ArrayList;
import java.util.List;

/** Reboot request; each addSnInfoList call adds one device (sn, mesh_id) to sn_info. */
public class MeshMaintainBody {
    public int projectid;
    private List<SnInfo> sn_info;

    public void addSnInfoList(String sn, String mesh_id) {
        // The list is created on the first add, so sn_info stays null until then. Calls are not
        // checked for duplicates, and entries keep their call order: two calls give two entries.
        if (sn_info == null) {
            sn_info = new ArrayList<>();
        }
        sn_info.add(new SnInfo(sn, mesh_id));
    }

    public static class SnInfo {
        private String sn;
        private String mesh_id;

        public SnInfo(String sn, String mesh_id) {
            this.sn = sn;
            this.mesh_id = mesh_id;
        }
    }
}
