/*
 * Response carrying a VlanRange list. getData returns the stored list itself, or null if it was
 * never set.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class VlanRangeResp extends BaseResponse implements Serializable {
    private List<VlanRange> data;

    public List<VlanRange> getData() {
        return data;
    }
}
