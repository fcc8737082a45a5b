/*
 * Serializable settings for one DHCP pool: names, start and end address, two DNS servers, a type
 * string, int markers for type, deletion, br0, VLAN and server state, and a list of LAN port
 * numbers.
 */
package com.renrorex.ims.network.bean.router;

import java.io.Serializable;
import java.util.List;

public class DhcpBean implements Serializable {
    private String name;
    /**
     * Read-only, unlike name, so edits through setters cannot change it.
     */
    private String dhcp_name;
    private String startIp;
    private String endIp;
    private String dns1;
    private String dns2;
    private String dhcp_type;
    /**
     * The ints type, isDelete and isBr0 have getters only and keep their received values;
     * dhcp_type is a separate string that can be set.
     */
    private int type;
    private int isDelete;
    private int isBr0;
    private int vlan;
    private int dhcpSrv;
    /**
     * Stored and returned by reference, so a caller editing the returned list changes this bean;
     * null until set.
     */
    private List<Integer> lan;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDhcp_name() {
        return dhcp_name;
    }

    public String getStartIp() {
        return startIp;
    }

    public void setStartIp(String startIp) {
        this.startIp = startIp;
    }

    public String getEndIp() {
        return endIp;
    }

    public void setEndIp(String endIp) {
        this.endIp = endIp;
    }

    public String getDns1() {
        return dns1;
    }

    public void setDns1(String dns1) {
        this.dns1 = dns1;
    }

    public String getDns2() {
        return dns2;
    }

    public void setDns2(String dns2) {
        this.dns2 = dns2;
    }

    public String getDhcp_type() {
        return dhcp_type;
    }

    public void setDhcp_type(String dhcp_type) {
        this.dhcp_type = dhcp_type;
    }

    public int getType() {
        return type;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public int getIsBr0() {
        return isBr0;
    }

    public int getVlan() {
        return vlan;
    }

    public void setVlan(int vlan) {
        this.vlan = vlan;
    }

    public int getDhcpSrv() {
        return dhcpSrv;
    }

    public void setDhcpSrv(int dhcpSrv) {
        this.dhcpSrv = dhcpSrv;
    }

    public List<Integer> getLan() {
        return lan;
    }

    public void setLan(List<Integer> lan) {
        this.lan = lan;
    }
}
