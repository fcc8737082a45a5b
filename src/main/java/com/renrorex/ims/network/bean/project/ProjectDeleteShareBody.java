/*
 * Request payload naming one or more shares to remove, each given as a project number paired with
 * a person string.
 */
package com.renrorex.ims.network.bean.project;

import java.util.List;

public class ProjectDeleteShareBody {
    private List<DeleteShareProject> item_arr;

    public void setItem_arr(List<DeleteShareProject> item_arr) {
        this.item_arr = item_arr;
    }

    public static class DeleteShareProject {
        private int project;
        private String human;

        /**
         * Both values are fixed here, since the pair type has no setters.
         */
        public DeleteShareProject(int project, String human) {
            this.project = project;
            this.human = human;
        }
    }
}
