/*
 * Pairs an int project id with a project_name string, both set only through setters.
 */
package com.renrorex.ims.network.bean.project;

public class ModifyProjectNameBean {
    private int id;
    private String project_name;

    public void setId(int id) {
        this.id = id;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }
}
