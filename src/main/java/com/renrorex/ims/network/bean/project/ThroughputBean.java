/*
 * One device's name paired with its up and down flow as floats, readable only through getters.
 */
package com.renrorex.ims.network.bean.project;

public class ThroughputBean {
    private String devName;
    private float upFlow;
    private float downFlow;

    public String getDevName() {
        return devName;
    }

    public float getUpFlow() {
        return upFlow;
    }

    public float getDownFlow() {
        return downFlow;
    }
}
