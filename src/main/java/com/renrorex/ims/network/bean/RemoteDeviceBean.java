/*
 * Holds one remote device's identity (sn, mac, type, mode), its project name and id, a time value,
 * a version and a remote flag. Only mac, time and remote can change after construction.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class RemoteDeviceBean implements Serializable {
    private String sn;
    private String mac;
    private String type;
    private String mode;
    private int projectId;
    private String projectName;
    /**
     * Stored as given. setTime overwrites it with no check, so any long is accepted, including 0
     * or a negative value.
     */
    private long time;
    private String ver;
    private boolean remote;

    /**
     * The shorter constructor leaves ver null and remote false. Use the nine-argument form when
     * those two values matter.
     */
    public RemoteDeviceBean(String sn, String mac, String type, String mode, int projectId, String projectName, long time) {
        this.sn = sn;
        this.mac = mac;
        this.type = type;
        this.mode = mode;
        this.projectId = projectId;
        this.projectName = projectName;
        this.time = time;
    }

    /**
     * Sets every field: the seven shared with the shorter constructor, in the same order, followed
     * by ver and remote.
     */
    public RemoteDeviceBean(String sn, String mac, String type, String mode, int projectId, String projectName, long time, String ver, boolean remote) {
        this.sn = sn;
        this.mac = mac;
        this.type = type;
        this.mode = mode;
        this.projectId = projectId;
        this.projectName = projectName;
        this.time = time;
        this.ver = ver;
        this.remote = remote;
    }

    public String getSn() {
        return sn;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getType() {
        return type;
    }

    public String getMode() {
        return mode;
    }

    public int getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getVer() {
        return ver;
    }

    public boolean isRemote() {
        return remote;
    }

    public void setRemote(boolean remote) {
        this.remote = remote;
    }
}
