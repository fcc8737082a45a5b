/*
 * Public-field payload: id, radio, type, project id, serial and mesh id.
 */
package com.renrorex.ims.network.bean.request;

public class WirelessDeleteBody {
    public int id;
    public int radio;
    public int type;
    public int projectid;
    public String sn;
    public String mesh_id;
}
