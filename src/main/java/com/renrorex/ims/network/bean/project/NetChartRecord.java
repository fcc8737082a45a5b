package com.renrorex.ims.network.bean.project;

import java.util.List;

/** The charts chosen for a project's overview, as ProjectAllRule holds them. */
public class NetChartRecord {
    private int projectId;
    private List<Integer> netStatusGraphs;

    public NetChartRecord(int projectId, List<Integer> netStatusGraphs) {
        this.projectId = projectId;
        this.netStatusGraphs = netStatusGraphs;
    }
}
