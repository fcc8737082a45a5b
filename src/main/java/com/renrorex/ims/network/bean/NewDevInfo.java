/*
 * Identifies one device by sn, type, mode and mesh id. The constructor sets all four and nothing
 * changes them afterwards. It is the dev of NewSingleWirelessBody and the element of
 * NewWirelessCreate's contents list.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class NewDevInfo implements Serializable {
    private String sn;
    private String dev_type;
    private String dev_mode;
    private String mesh_id;

    public NewDevInfo(String sn, String dev_type, String dev_mode, String mesh_id) {
        this.sn = sn;
        this.dev_type = dev_type;
        this.dev_mode = dev_mode;
        this.mesh_id = mesh_id;
    }

    public String getSn() {
        return sn;
    }

    public String getDev_type() {
        return dev_type;
    }

    public String getDev_mode() {
        return dev_mode;
    }

    public String getMesh_id() {
        return mesh_id;
    }
}
