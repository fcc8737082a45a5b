/*
 * Wraps a list of NoActivation devices under the field name devs. The list is kept by reference.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class NoActivationBody implements Serializable {
    private List<NoActivation> devs;

    public NoActivationBody(List<NoActivation> devs) {
        this.devs = devs;
    }

    public List<NoActivation> getDevs() {
        return devs;
    }
}
