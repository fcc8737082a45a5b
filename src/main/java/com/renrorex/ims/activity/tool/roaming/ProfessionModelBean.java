package com.renrorex.ims.activity.tool.roaming;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Totals of one roaming test with one row per ping (profession mode); a saved test is passed to
 * the result screen as this bean and its rows are read back from its file.
 */
public class ProfessionModelBean implements Serializable {

    /** Rows shown in the list; saving and sharing use all rows. */
    private static final int MAX_SHOW = 200;

    public String pingIpAddress;

    public String phoneIpAddress;

    public int sendPackNum;

    public int receiverPackNum;

    public int allPingTime;

    public int delayTimeMin;

    public int delayTimeMax;

    public long testTime;

    public String location;

    public int roamingNum;

    public String ssid;

    private final List<ItemInfo> itemInfoList = new ArrayList<>();

    public ProfessionModelBean(String pingIpAddress, String phoneIpAddress, int sendPackNum, int receiverPackNum, int allPingTime, int delayTimeMin, int delayTimeMax, long testTime, String location, int roamingNum, String ssid) {
        this.pingIpAddress = pingIpAddress;
        this.phoneIpAddress = phoneIpAddress;
        this.sendPackNum = sendPackNum;
        this.receiverPackNum = receiverPackNum;
        this.allPingTime = allPingTime;
        this.delayTimeMin = delayTimeMin;
        this.delayTimeMax = delayTimeMax;
        this.testTime = testTime;
        this.location = location;
        this.roamingNum = roamingNum;
        this.ssid = ssid;
    }

    public void addHistoryItem(ItemInfo itemInfo) {
        itemInfoList.add(itemInfo);
    }

    public List<ItemInfo> getAllItemInfoList() {
        return itemInfoList;
    }

    /** The newest MAX_SHOW rows, newest first. */
    public List<ItemInfo> getItemInfoList() {
        List<ItemInfo> list = new ArrayList<>();
        for (int i = itemInfoList.size() - 1; i >= 0 && list.size() < MAX_SHOW; i--) {
            list.add(itemInfoList.get(i));
        }
        return list;
    }

    public String getLostPackRate() {
        float rate = sendPackNum == 0 ? 0 : (sendPackNum - receiverPackNum) * 100f / sendPackNum;
        return new DecimalFormat("##0.0").format(rate) + "%";
    }

    public int getDelayTimeAvg() {
        return receiverPackNum == 0 ? 0 : allPingTime / receiverPackNum;
    }

    /** One ping; a roaming row also holds the AP and TTL before the switch (bssid, ttl). */
    public static class ItemInfo implements Serializable {
        public int itemIndex;

        public boolean isRoaming;

        public String bssid;

        public String newBssid;

        public int ttl;

        public int newTTL;

        public int pingTime;

        public String getBssid() {
            return bssid == null ? "--" : bssid.toUpperCase();
        }

        public String getNewBssid() {
            return newBssid == null ? "--" : newBssid.toUpperCase();
        }
    }
}
