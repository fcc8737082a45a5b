/*
 * Describes one VLAN: a name, an integer type and a list of VlanPort entries, all with getters
 * only, plus a lan list of integers that callers fill in through setLan.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class NewVlanBean implements Serializable {
    private String name;
    private int type;
    private List<VlanPort> vlan_ports;
    private List<Integer> lan;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public List<VlanPort> getVlan_ports() {
        return vlan_ports;
    }

    public void setLan(List<Integer> lan) {
        this.lan = lan;
    }
}
