/*
 * Pairs an integer port id with a free-text mark. Both are fixed by the constructor, and the mark
 * may be null or empty.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class PortMark implements Serializable {
    private int port_id;
    private String mark;

    public PortMark(int port_id, String mark) {
        this.port_id = port_id;
        this.mark = mark;
    }

    public int getPort_id() {
        return port_id;
    }

    public String getMark() {
        return mark;
    }
}
