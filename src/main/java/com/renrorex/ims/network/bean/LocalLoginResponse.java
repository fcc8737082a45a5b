/*
 * Login response carrying one token string, null unless something fills it.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class LocalLoginResponse extends BaseResponse implements Serializable {
    private String token;

    public String getToken() {
        return token;
    }
}
