package com.renrorex.ims.activity.tool.roaming;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** An address the user saved for the roaming test (one per address, the newest 29 are kept). */
public class RoamingCustomAddress extends RealmObject {
    private long testTime;
    @PrimaryKey
    private String ip;

    public RoamingCustomAddress() {
    }

    public RoamingCustomAddress(String ip) {
        this.ip = ip;
        this.testTime = System.currentTimeMillis();
    }

    public long getTestTime() {
        return testTime;
    }

    public void setTestTime(long testTime) {
        this.testTime = testTime;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
