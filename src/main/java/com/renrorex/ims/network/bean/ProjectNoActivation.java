/*
 * A BaseResponse built directly from an active flag and a list of RemoteDeviceBean entries. The
 * constructor sets both once and keeps the list as passed.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class ProjectNoActivation extends BaseResponse implements Serializable {
    private boolean active;
    private List<RemoteDeviceBean> devsList;

    public ProjectNoActivation(boolean active, List<RemoteDeviceBean> devsList) {
        this.active = active;
        this.devsList = devsList;
    }

    public boolean isActive() {
        return active;
    }

    public List<RemoteDeviceBean> getDevsList() {
        return devsList;
    }
}
