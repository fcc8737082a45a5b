/*
 * Request body that lists devices, each a pair of sn and model strings, together with a project_id
 * and a cloud_id. The outer fields are set only through setters.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class AddDevToProjectBody implements Serializable {
    private int project_id;
    private String cloud_id;
    private List<SnModelBean> dev_info;

    public void setProject_id(int project_id) {
        this.project_id = project_id;
    }

    public void setCloud_id(String cloud_id) {
        this.cloud_id = cloud_id;
    }

    public void setDev_info(List<SnModelBean> dev_info) {
        this.dev_info = dev_info;
    }

    /**
     * One device entry whose two values are fixed by the constructor.
     */
    public static class SnModelBean implements Serializable {
        private String sn;
        private String model;

        public SnModelBean(String sn, String model) {
            this.sn = sn;
            this.model = model;
        }

        public String getSn() {
            return sn;
        }

        public String getModel() {
            return model;
        }
    }
}
