/*
 * Write-only request body. Setters fill sn, project_id and a nested Conf holding op and port, and
 * neither class has getters. setConf stores the Conf reference, so later changes to that Conf
 * still show in this body.
 */
package com.renrorex.ims.network.bean.router;

public class PoeRebootBody {
    private String sn;
    private int project_id;
    private Conf conf;

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setProject_id(int project_id) {
        this.project_id = project_id;
    }

    public void setConf(Conf conf) {
        this.conf = conf;
    }

    public static class Conf {
        private int op;
        private String port;

        public void setOp(int op) {
            this.op = op;
        }

        public void setPort(String port) {
            this.port = port;
        }
    }
}
