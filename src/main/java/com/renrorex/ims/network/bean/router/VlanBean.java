/*
 * One VLAN entry of a router: name, IP address, mask, note, several int attributes and a lan list
 * of ints. The same class serves both directions. It is read in lists from VlanConfigBean.getVlan
 * and sent in VlanModifyBody.vlanArr to api/router/set-vlan, so an entry read from one can be
 * edited and placed in the other.
 */
package com.renrorex.ims.network.bean.router;

import java.io.Serializable;
import java.util.List;

public class VlanBean implements Serializable {
    private String name;
    private String ip;
    private String mask;
    private String note;
    private int vlan;
    private int status;
    private int type;
    private int confId;
    private int exchange;
    private List<Integer> lan;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getVlan() {
        return vlan;
    }

    public void setVlan(int vlan) {
        this.vlan = vlan;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getConfId() {
        return confId;
    }

    public void setConfId(int confId) {
        this.confId = confId;
    }

    public int getExchange() {
        return exchange;
    }

    public void setExchange(int exchange) {
        this.exchange = exchange;
    }

    public List<Integer> getLan() {
        return lan;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getLan.
     */
    public void setLan(List<Integer> lan) {
        this.lan = lan;
    }
}
