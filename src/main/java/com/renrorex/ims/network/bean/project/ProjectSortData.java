/*
 * A BaseResponse bundling two ordering inputs: a list of ProjectAllRule entries and a ProjectList
 * of owner and invited ids, each null when absent.
 */
package com.renrorex.ims.network.bean.project;

import com.renrorex.ims.network.bean.BaseResponse;

import java.util.List;

public class ProjectSortData extends BaseResponse {
    private List<ProjectAllRule> projectInternal;
    private ProjectList projectTop;

    public List<ProjectAllRule> getProjectInternal() {
        return projectInternal;
    }

    public ProjectList getProjectTop() {
        return projectTop;
    }
}
