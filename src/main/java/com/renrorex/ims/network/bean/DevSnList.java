/*
 * Wraps a list of device serials under the field sn, set only at construction.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class DevSnList implements Serializable {
    private List<String> sn;

    public DevSnList(List<String> sn) {
        this.sn = sn;
    }

    public List<String> getSn() {
        return sn;
    }
}
