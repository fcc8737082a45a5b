/*
 * Identifies a device by sn and mesh id, with an optional project id and id. The two-argument
 * constructor leaves project_id at 0, and both constructors leave id at 0 until setId is called.
 * sn and mesh_id are fixed, while id and project_id can change through their setters.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class ProjectInfoBody implements Serializable {
    private int id;
    private int project_id;
    private String sn;
    private String mesh_id;

    public ProjectInfoBody(String sn, String mesh_id) {
        this.sn = sn;
        this.mesh_id = mesh_id;
    }

    public ProjectInfoBody(int project_id, String sn, String mesh_id) {
        this.project_id = project_id;
        this.sn = sn;
        this.mesh_id = mesh_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProject_id() {
        return project_id;
    }

    public void setProject_id(int project_id) {
        this.project_id = project_id;
    }

    public String getSn() {
        return sn;
    }

    public String getMesh_id() {
        return mesh_id;
    }
}
