/*
 * Response that adds one data string to the resp_code inherited from BaseResponse.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class AddPlanResponse extends BaseResponse implements Serializable {
    private String data;

    public String getData() {
        return data;
    }
}
