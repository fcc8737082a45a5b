/*
 * Realm-stored summary of one roaming test: the pinged address, the phone's address, packet
 * counts, summed and extreme delays, place, roam count and network name. The full constructor sets
 * every field, and only location can change afterwards, through its setter.
 */
package com.renrorex.ims.activity.tool.roaming;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** One finished roaming test; the newest 1000 are kept. */
public class RoamingDB extends RealmObject {
    /**
     * The test time is the primary key, so two saved tests must not share it.
     */
    @PrimaryKey
    private long testTime;
    private String pingIpAddress;
    private String phoneIpAddress;
    private int sendPackNum;
    private int receiverPackNum;
    private int allPingTime;
    private int delayTimeMin;
    private int delayTimeMax;
    private String location;
    private int roamingNum;
    private String ssid;

    /**
     * Realm needs this public no-argument constructor to create managed instances.
     */
    public RoamingDB() {
    }

    /**
     * Arguments are not in field order: testTime comes ninth, between location and roamingNum, so
     * callers must follow this list, not the field list.
     */
    public RoamingDB(String pingIpAddress, String phoneIpAddress, int sendPackNum, int receiverPackNum, int allPingTime, int delayTimeMin, int delayTimeMax, String location, long testTime, int roamingNum, String ssid) {
        this.pingIpAddress = pingIpAddress;
        this.phoneIpAddress = phoneIpAddress;
        this.sendPackNum = sendPackNum;
        this.receiverPackNum = receiverPackNum;
        this.allPingTime = allPingTime;
        this.delayTimeMin = delayTimeMin;
        this.delayTimeMax = delayTimeMax;
        this.location = location;
        this.testTime = testTime;
        this.roamingNum = roamingNum;
        this.ssid = ssid;
    }

    public long getTestTime() {
        return testTime;
    }

    public String getPingIpAddress() {
        return pingIpAddress;
    }

    public String getPhoneIpAddress() {
        return phoneIpAddress;
    }

    public int getSendPackNum() {
        return sendPackNum;
    }

    public int getReceiverPackNum() {
        return receiverPackNum;
    }

    public int getAllPingTime() {
        return allPingTime;
    }

    public int getDelayTimeMin() {
        return delayTimeMin;
    }

    public int getDelayTimeMax() {
        return delayTimeMax;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getRoamingNum() {
        return roamingNum;
    }

    public String getSsid() {
        return ssid;
    }
}
