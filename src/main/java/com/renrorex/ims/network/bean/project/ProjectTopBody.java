/*
 * Request payload filled by setters: a project id plus two int codes, opt and type; any field left
 * unset stays 0.
 */
package com.renrorex.ims.network.bean.project;

public class ProjectTopBody {
    private int projectId;
    private int opt;
    private int type;

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setOpt(int opt) {
        this.opt = opt;
    }

    public void setType(int type) {
        this.type = type;
    }
}
