/*
 * Request body holding a project_id and a list of RemarkBody entries, each of which pairs an sn
 * with a name.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class BatchRemarkBody implements Serializable {
    private int project_id;
    private List<RemarkBody> dev_names;

    public BatchRemarkBody(int project_id, List<RemarkBody> dev_names) {
        this.project_id = project_id;
        this.dev_names = dev_names;
    }

    public int getProject_id() {
        return project_id;
    }

    public List<RemarkBody> getDev_names() {
        return dev_names;
    }

    /**
     * Only the name has a setter, so an entry's name can change after construction while its sn
     * stays fixed.
     */
    public static class RemarkBody implements Serializable {
        private String sn;
        private String name;

        public RemarkBody(String sn, String name) {
            this.sn = sn;
            this.name = name;
        }

        public String getSn() {
            return sn;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
