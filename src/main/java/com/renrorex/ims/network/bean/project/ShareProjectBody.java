/*
 * Mutable request payload describing one share of a project with a person: the project number, a
 * period, the person string, a permission string and remarks, each with a plain getter and setter.
 */
package com.renrorex.ims.network.bean.project;

public class ShareProjectBody {
    private int project;
    /**
     * An int with no range check; it stays 0 until setPeriod is called.
     */
    private int period;
    private String human;
    private String permission;
    private String remarks;

    public int getProject() {
        return project;
    }

    public void setProject(int project) {
        this.project = project;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public String getHuman() {
        return human;
    }

    public void setHuman(String human) {
        this.human = human;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
