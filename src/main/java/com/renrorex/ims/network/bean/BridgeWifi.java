/*
 * Immutable settings for one wireless network: name, password, encryption and security strings, a
 * hidden flag, a channel and a radio. All are set once through the constructor and read back
 * through getters, and BridgeWifiBody pairs this object with a device serial.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class BridgeWifi implements Serializable {
    private String ssid;
    private String passwd;
    private String encrypt;
    private String security;
    private int hide;
    /**
     * channel and radio are boxed and may be null, unlike hide; unboxing a null one into an int
     * throws NullPointerException.
     */
    private Integer channel;
    private Integer radio;

    public BridgeWifi(String ssid, String passwd, String encrypt, String security, int hide, Integer channel, Integer radio) {
        this.ssid = ssid;
        this.passwd = passwd;
        this.encrypt = encrypt;
        this.security = security;
        this.hide = hide;
        this.channel = channel;
        this.radio = radio;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPasswd() {
        return passwd;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public String getSecurity() {
        return security;
    }

    public int getHide() {
        return hide;
    }

    public Integer getChannel() {
        return channel;
    }

    public Integer getRadio() {
        return radio;
    }
}
