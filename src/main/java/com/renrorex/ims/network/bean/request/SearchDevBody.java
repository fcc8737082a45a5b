/*
 * Public-field request payload: cloud id, project id, project type and port.
 */
package com.renrorex.ims.network.bean.request;

public class SearchDevBody {
    public String cloud_id;
    public int project_id;
    public int project_type;
    public int port;
}
