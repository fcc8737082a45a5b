/*
 * Response carrying a single projectName string, null unless something fills it.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class DeviceCheckResp extends BaseResponse implements Serializable {
    private String projectName;

    public String getProjectName() {
        return projectName;
    }
}
