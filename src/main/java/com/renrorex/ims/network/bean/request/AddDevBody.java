/*
 * Public-field request payload: cloud id, project id, port and an array of MAC strings.
 */
package com.renrorex.ims.network.bean.request;

public class AddDevBody {
    public String cloud_id;
    public int project_id;
    public int port;
    public String[] mac;
}
