/*
 * Request payload holding a single project id, fixed at construction.
 */
package com.renrorex.ims.network.bean.request;

public class ProjectIdBody {
    private int project_id;

    public ProjectIdBody(int project_id) {
        this.project_id = project_id;
    }
}
