/*
 * Read-only record of one device's login and identity: serial, name, mode, type, mesh id, IP, MAC,
 * user, password, an int status, an int manage_mode and a long timestamp.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class DevicePwd implements Serializable {
    private String sn;
    private String name;
    private String mode;
    private String dev_type;
    private String mesh_id;
    private String ip;
    private String mac;
    private String user;
    private String pwd;
    /**
     * timestamp, user, pwd and mesh_id share names and types with DevicePwdModify's fields, so a
     * record read here can supply that request directly.
     */
    private long timestamp;
    private int status;
    private int manage_mode;

    public String getSn() {
        return sn;
    }

    public String getName() {
        return name;
    }

    public String getMode() {
        return mode;
    }

    public String getDev_type() {
        return dev_type;
    }

    public String getMesh_id() {
        return mesh_id;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getUser() {
        return user;
    }

    public String getPwd() {
        return pwd;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getStatus() {
        return status;
    }

    public int getManage_mode() {
        return manage_mode;
    }
}
