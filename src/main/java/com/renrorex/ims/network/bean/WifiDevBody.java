/*
 * Request body naming one Wi-Fi network by id, ssid, guest value and a list of integer radio
 * values. All four are fixed at construction.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class WifiDevBody implements Serializable {
    /**
     * A boxed Integer, so a caller can pass null here. guest, by contrast, is a primitive int and
     * always holds a value.
     */
    private Integer id;
    private String ssid;
    private int guest;
    /**
     * The list reference is stored as passed, not copied.
     */
    private List<Integer> radio;

    public WifiDevBody(Integer id, String ssid, int guest, List<Integer> radio) {
        this.id = id;
        this.ssid = ssid;
        this.guest = guest;
        this.radio = radio;
    }

    public Integer getId() {
        return id;
    }

    public String getSsid() {
        return ssid;
    }

    public int getGuest() {
        return guest;
    }

    public List<Integer> getRadio() {
        return radio;
    }
}
