/*
 * Names a device by sn and a list of ports as strings. The constructor sets both and keeps them as
 * given.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class PoeReboot implements Serializable {
    private List<String> ports;
    private String sn;

    public PoeReboot(List<String> ports, String sn) {
        this.ports = ports;
        this.sn = sn;
    }

    public List<String> getPorts() {
        return ports;
    }

    public String getSn() {
        return sn;
    }
}
