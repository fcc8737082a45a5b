/*
 * Request body for ICloudService.upgradeDev (api/upgrade/start): a project ID plus one SnInfoBean
 * per device to upgrade, each naming its device by sn and mesh_id. The outer class has setters
 * only, so a caller fills it in and then hands it to the service.
 */
package com.renrorex.ims.network.bean.router;

import java.util.List;

public class RouterUpgradeBody {
    private int projectID;
    private List<SnInfoBean> sn_info;

    public void setProjectID(int projectID) {
        this.projectID = projectID;
    }

    public void setSn_info(List<SnInfoBean> sn_info) {
        this.sn_info = sn_info;
    }

    public static class SnInfoBean {
        private String sn;
        private String mesh_id;

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getMesh_id() {
            return mesh_id;
        }

        public void setMesh_id(String mesh_id) {
            this.mesh_id = mesh_id;
        }
    }
}
