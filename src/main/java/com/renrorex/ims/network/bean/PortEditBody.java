/*
 * Pairs a device sn with a list of PortMark entries, each tying a port id to a mark string. The
 * list is kept by reference.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class PortEditBody implements Serializable {
    private String sn;
    private List<PortMark> ports;

    public PortEditBody(String sn, List<PortMark> ports) {
        this.sn = sn;
        this.ports = ports;
    }

    public String getSn() {
        return sn;
    }

    public List<PortMark> getPorts() {
        return ports;
    }
}
