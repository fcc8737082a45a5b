/*
 * Wraps a list of AccessDurationInfo records in one Serializable object under the field data. The
 * given list is stored as it is.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class AccessDurationBody implements Serializable {
    private List<AccessDurationInfo> data;

    public AccessDurationBody(List<AccessDurationInfo> data) {
        this.data = data;
    }

    public List<AccessDurationInfo> getData() {
        return data;
    }
}
