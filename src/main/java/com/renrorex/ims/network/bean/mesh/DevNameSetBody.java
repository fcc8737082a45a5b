/*
 * Names a device: a name, a serial number and an int id, set only through setters; id stays 0 if
 * setId is never called.
 */
package com.renrorex.ims.network.bean.mesh;

public class DevNameSetBody {
    private String name;
    private String sn;
    private int id;

    public void setName(String name) {
        this.name = name;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setId(int id) {
        this.id = id;
    }
}
