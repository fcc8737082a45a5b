/*
 * Serializable pair of account and password strings with getters and setters, held inside
 * WanConfig as its adsl part.
 */
package com.renrorex.ims.network.bean.response;

import java.io.Serializable;

public class AdslBean implements Serializable {
    private String account;
    private String passwd;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }
}
