/*
 * Lists the projects to delete as DeleteProject entries, each an int id with an int is_mesh value
 * given at construction.
 */
package com.renrorex.ims.network.bean.project;

import java.util.List;

public class ProjectDeleteBody {
    private List<DeleteProject> project_arr;

    public void setProject_arr(List<DeleteProject> project_arr) {
        this.project_arr = project_arr;
    }

    public static class DeleteProject {
        private int id;
        private int is_mesh;

        public DeleteProject(int id, int is_mesh) {
            this.id = id;
            this.is_mesh = is_mesh;
        }
    }
}
