/*
 * Logout request of an account and a sign string. Both are fixed by the constructor, and the class
 * has no accessors.
 */
package com.renrorex.ims.network.bean.account;

public class LogoutBean {
    private String account;
    private String sign;

    public LogoutBean(String account, String sign) {
        this.account = account;
        this.sign = sign;
    }
}
