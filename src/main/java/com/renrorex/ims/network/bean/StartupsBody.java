/*
 * Serializable holder of a StartupInfo list, stored as passed with no copy or null check.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class StartupsBody implements Serializable {
    private List<StartupInfo> data;

    public StartupsBody(List<StartupInfo> data) {
        this.data = data;
    }

    public List<StartupInfo> getData() {
        return data;
    }
}
