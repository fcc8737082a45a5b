/*
 * Response carrying the WifiDevInfo list. getData returns that list directly, or null if it was
 * never set.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class WifiDevList extends BaseResponse implements Serializable {
    private List<WifiDevInfo> data;

    public List<WifiDevInfo> getData() {
        return data;
    }
}
