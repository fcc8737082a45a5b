/*
 * Request for editing profile fields, with setters only: nick, name, address, mail and an auth
 * code.
 */
package com.renrorex.ims.network.bean.account;

public class ModifyAccountInfoBean {
    /**
     * A field whose setter is not called stays null.
     */
    private String nick;
    private String name;
    private String address;
    private String mail;
    private String auth_code;

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }
}
