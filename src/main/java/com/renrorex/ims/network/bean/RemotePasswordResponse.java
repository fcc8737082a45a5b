/*
 * Response that carries pwd and timestamp, both as strings. Neither field has a setter, and each
 * reads null when never set.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class RemotePasswordResponse extends BaseResponse implements Serializable {
    private String pwd;
    private String timestamp;

    public String getPwd() {
        return pwd;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
