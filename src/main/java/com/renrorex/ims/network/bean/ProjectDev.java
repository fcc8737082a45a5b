package com.renrorex.ims.network.bean;

import java.io.Serializable;

/** The project whose device and client counts are asked for. */
public class ProjectDev implements Serializable {
    private int project_id;

    public ProjectDev(int project_id) {
        this.project_id = project_id;
    }
}
