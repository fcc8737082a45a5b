/*
 * Pair of an account string and a type string, both set in the constructor; there are no setters.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class AdlsBean implements Serializable {
    private String account;
    private String type;

    public AdlsBean(String account, String type) {
        this.account = account;
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public String getType() {
        return type;
    }
}
