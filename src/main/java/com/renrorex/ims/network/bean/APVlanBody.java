/*
 * Request body holding one list of strings under the key sn. The constructor stores the given list
 * itself rather than a copy.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class APVlanBody implements Serializable {
    private List<String> sn;

    public APVlanBody(List<String> sn) {
        this.sn = sn;
    }

    public List<String> getSn() {
        return sn;
    }
}
