/*
 * Request payload pairing one mesh id string with a list of serial strings, each settable and
 * readable.
 */
package com.renrorex.ims.network.bean.request;

import java.util.List;

public class AddFreeNodeBody {
    private String mesh_id;
    private List<String> sn;

    public String getMesh_id() {
        return mesh_id;
    }

    public void setMesh_id(String mesh_id) {
        this.mesh_id = mesh_id;
    }

    public List<String> getSn() {
        return sn;
    }

    public void setSn(List<String> sn) {
        this.sn = sn;
    }
}
