/*
 * Holds a project id with the list of Integer chart choices for its network status, read through
 * getters only.
 */
package com.renrorex.ims.network.bean.project;

import java.util.List;

public class ProjectAllRule {
    private int projectId;
    private List<Integer> netStatusGraphs;

    public int getProjectId() {
        return projectId;
    }

    public List<Integer> getNetStatusGraphs() {
        return netStatusGraphs;
    }
}
