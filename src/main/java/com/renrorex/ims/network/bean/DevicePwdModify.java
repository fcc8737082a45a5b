/*
 * Request carrying one user, password, timestamp and mesh id for all serials in its sn list, fixed
 * at construction.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class DevicePwdModify implements Serializable {
    /**
     * Several devices share a single credential pair here, unlike DevicePwd, which holds one
     * device's.
     */
    private List<String> sn;
    private long timestamp;
    private String user;
    private String pwd;
    private String mesh_id;

    public DevicePwdModify(List<String> sn, long timestamp, String user, String pwd, String mesh_id) {
        this.sn = sn;
        this.timestamp = timestamp;
        this.user = user;
        this.pwd = pwd;
        this.mesh_id = mesh_id;
    }

    public List<String> getSn() {
        return sn;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUser() {
        return user;
    }

    public String getPwd() {
        return pwd;
    }

    public String getMesh_id() {
        return mesh_id;
    }
}
