/*
 * Pairs a device name with an int count; both are read-only, with no setters.
 */
package com.renrorex.ims.network.bean.project;

public class APLoad {
    private String devName;
    private int num;

    public String getDevName() {
        return devName;
    }

    public int getNum() {
        return num;
    }
}
