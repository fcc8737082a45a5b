/*
 * Names one device to clear by serial and optional mesh id; the one-argument constructor leaves
 * mesh_id null.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class ClearDevBean implements Serializable {
    private String sn;
    private String mesh_id;

    public ClearDevBean(String sn) {
        this.sn = sn;
    }

    public ClearDevBean(String sn, String mesh_id) {
        this.sn = sn;
        this.mesh_id = mesh_id;
    }

    public String getSn() {
        return sn;
    }

    public String getMesh_id() {
        return mesh_id;
    }
}
