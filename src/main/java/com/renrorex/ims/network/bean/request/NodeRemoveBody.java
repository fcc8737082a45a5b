/*
 * Request payload whose devices are described by SnListBean entries, each a serial, a device-type
 * string and a mesh id; the outer object adds an int id.
 */
package com.renrorex.ims.network.bean.request;

import java.util.List;

/** Removes devices from project id: several through sn_list, or a single one through snBean. */
public class NodeRemoveBody {
    private int id;
    /**
     * Write-only: unlike snBean it has no getter, and the list is stored as passed.
     */
    private List<SnListBean> sn_list;
    /**
     * Independent of sn_list; nothing here stops both being set or both being null.
     */
    private SnListBean snBean;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSn_list(List<SnListBean> sn_list) {
        this.sn_list = sn_list;
    }

    public SnListBean getSnBean() {
        return snBean;
    }

    public void setSnBean(SnListBean snBean) {
        this.snBean = snBean;
    }

    /**
     * Each field is a plain string with a getter and setter and stays null until set.
     */
    public static class SnListBean {
        private String sn;
        private String dev_type;
        private String mesh_id;

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getDev_type() {
            return dev_type;
        }

        public void setDev_type(String dev_type) {
            this.dev_type = dev_type;
        }

        public String getMesh_id() {
            return mesh_id;
        }

        public void setMesh_id(String mesh_id) {
            this.mesh_id = mesh_id;
        }
    }
}
