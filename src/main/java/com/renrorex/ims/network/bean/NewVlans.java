/*
 * Bundles a list of NewVlanBean entries with a device sn and mesh id, all set once by the
 * constructor. It extends BaseResponse, so it also carries what that base type holds. The list is
 * kept by reference, not copied.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class NewVlans extends BaseResponse implements Serializable {
    private List<NewVlanBean> vlans;
    private String sn;
    private String mesh_id;

    public NewVlans(List<NewVlanBean> vlans, String sn, String mesh_id) {
        this.vlans = vlans;
        this.sn = sn;
        this.mesh_id = mesh_id;
    }

    public List<NewVlanBean> getVlans() {
        return vlans;
    }

    public String getSn() {
        return sn;
    }

    public String getMesh_id() {
        return mesh_id;
    }
}
