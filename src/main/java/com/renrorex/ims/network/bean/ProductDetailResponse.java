/*
 * A BaseResponse whose data is a single ProductDetail, null until it is filled.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class ProductDetailResponse extends BaseResponse implements Serializable {
    private ProductDetail data;

    public ProductDetail getData() {
        return data;
    }
}
