/*
 * Holds a port-forwarding request as plain fields that are set one at a time. The setters check
 * nothing, so req and mode can take any string, and old or newBean may stay null. Deciding which
 * parts a given request fills is left to the caller.
 */
package com.renrorex.ims.network.bean.router;

/** Port-forwarding change: req is one of Option, mode one of CONFIG; edits carry the entry under newBean and old. */
public class GatewayConfigBody {
    private String req;
    private String mode;
    private String sn;
    /**
     * conf_id and project_id are primitive ints, so an unset one reads 0 rather than null.
     */
    private int conf_id;
    private int project_id;
    private Old old;
    private NewBean newBean;

    public String getReq() {
        return req;
    }

    public void setReq(String req) {
        this.req = req;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getConf_id() {
        return conf_id;
    }

    public void setConf_id(int conf_id) {
        this.conf_id = conf_id;
    }

    public int getProject_id() {
        return project_id;
    }

    public void setProject_id(int project_id) {
        this.project_id = project_id;
    }

    public Old getOld() {
        return old;
    }

    public void setOld(Old old) {
        this.old = old;
    }

    public NewBean getNewBean() {
        return newBean;
    }

    public void setNewBean(NewBean newBean) {
        this.newBean = newBean;
    }

    public static class Option {

        /**
         * INSERT maps to "add", not "insert", so setReq(Option.INSERT) stores the string "add".
         */
        public static final String INSERT = "add";
        public static final String EDIT = "edit";
        public static final String DELETE = "delete";
    }

    public static class CONFIG {

        /**
         * PORT's value is the same as the field name port_fwd used in Old and NewBean.
         */
        public static final String PORT = "port_fwd";
    }

    /**
     * Same shape as NewBean: one PortConfig under port_fwd, whose setter stores the reference as
     * given.
     */
    public static class Old {
        private PortConfig port_fwd;

        public PortConfig getPort_fwd() {
            return port_fwd;
        }

        public void setPort_fwd(PortConfig port_fwd) {
            this.port_fwd = port_fwd;
        }
    }

    public static class NewBean {
        private PortConfig port_fwd;

        public PortConfig getPort_fwd() {
            return port_fwd;
        }

        public void setPort_fwd(PortConfig port_fwd) {
            this.port_fwd = port_fwd;
        }
    }
}
