/*
 * Response whose data field holds the ProductInfo entries, null when nothing fills it.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class DevListResponse extends BaseResponse implements Serializable {
    private List<ProductInfo> data;

    public List<ProductInfo> getData() {
        return data;
    }
}
