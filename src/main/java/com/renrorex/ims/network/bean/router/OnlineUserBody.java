package com.renrorex.ims.network.bean.router;

import java.io.Serializable;

/** Client-list query: type ("wlan" or "mesh"), device sn and mesh_id, either of which may be null. */
public class OnlineUserBody implements Serializable {
    private String type;
    private String sn;
    private String mesh_id;

    public OnlineUserBody(String type, String sn, String mesh_id) {
        this.type = type;
        this.sn = sn;
        this.mesh_id = mesh_id;
    }
}
