/*
 * A BaseResponse carrying a list of ProjectBean entries, which stays null if never filled.
 */
package com.renrorex.ims.network.bean.project;

import com.renrorex.ims.network.bean.BaseResponse;

import java.util.List;

public class ProjectListBean extends BaseResponse {
    private List<ProjectBean> project_list;

    public List<ProjectBean> getProject_list() {
        return project_list;
    }
}
