/*
 * Carries a URL string and an int status; url reads null and status 0 when unassigned.
 */
package com.renrorex.ims.network.bean.mesh;

import com.renrorex.ims.network.bean.BaseResponse;

public class RemoteWebBean extends BaseResponse {
    private String url;
    private int status;

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }
}
