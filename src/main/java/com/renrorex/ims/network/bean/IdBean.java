/*
 * Wraps a list of boxed Integer ids under the field id, set at construction.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class IdBean implements Serializable {
    private List<Integer> id;

    public IdBean(List<Integer> id) {
        this.id = id;
    }

    public List<Integer> getId() {
        return id;
    }
}
