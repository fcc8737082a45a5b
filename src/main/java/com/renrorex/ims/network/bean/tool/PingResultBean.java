/*
 * Holds the result of one ping diagnosis: target address, sent and lost packet counts, summed,
 * smallest and largest delay, test time, location and the phone's IP. Per-reply delays are folded
 * in through the two accumulating setters, and the average is derived on demand from the total and
 * the number of replies received. The nested PingBean holds the fields of a single reply.
 */
package com.renrorex.ims.network.bean.tool;

import java.io.Serializable;

public class PingResultBean implements Serializable {

    public String address;

    public int pack_num;//发包数量

    public int lost_num;//丢包数据

    /**
     * Summed delay of the received replies; getDelayTimeAvg divides it by pack_num minus lost_num.
     */
    public int allPingTime;//总时间，方便计算平均时间，不需要传值

    public int avg_time;//平均延时

    public int min_time;//最小延时

    /**
     * Marks that a minimum has been recorded, so a real 0 ms sample is not treated as unset;
     * transient, so it is not serialized.
     */
    private transient boolean minTimeSet;

    public int max_time;//最大延时

    public long testTime;//诊断时间戳

    public String location;//地址定位

    public String phoneIp;//手机当前状态的ip地址

    public PingResultBean(String address, int pack_num, int lost_num, int allPingTime, int min_time, int max_time, long testTime, String location, String phoneIp) {
        this.address = address;
        this.pack_num = pack_num;
        this.lost_num = lost_num;
        this.allPingTime = allPingTime;
        this.min_time = min_time;
        this.max_time = max_time;
        this.testTime = testTime;
        this.location = location;
        this.phoneIp = phoneIp;
    }

    public String getDelayTimeAvg() {
        // Also covers pack_num and lost_num both 0, so the division below never divides by zero.
        // Example: allPingTime 250, pack_num 4, lost_num 1 gives 250 / 3 = "83" (integer
        // division).
        if (pack_num == lost_num) {
            return "0";
        }

        if (pack_num != 0){
            if (allPingTime != 0)
            return "" + allPingTime / (pack_num - lost_num);
        }

        return "0";
    }

    public String getPhoneIp() {
        return phoneIp;
    }

    public PingResultBean(String address) {
        this.address = address;
    }

    public void setDelayTimeMax(int max_time) {
        // A max of 0 counts as unset, so the first sample replaces it; after that the larger value
        // is kept (0, then 40, then 25 leaves 40).
        if (this.max_time == 0) {
            this.max_time = max_time;
        } else {
            this.max_time = Math.max(this.max_time, max_time);
        }
    }

    public void setDelayTimeMin(int min_time) {

        // The first sample replaces an unset 0; later samples keep the smaller value (30, then 12
        // leaves 12). After a 0 ms sample, the minimum stays 0.
        if (!minTimeSet && this.min_time == 0) {
            this.min_time = min_time;
        } else {
            this.min_time = Math.min(this.min_time, min_time);
        }
        minTimeSet = true;

    }

    public void setPhoneIp(String phoneIp) {
        this.phoneIp = phoneIp;
    }

    public static class PingBean {
        public String ping_date;

        public int ttl;

        public int ping_time;

        public int index;

        public String ipaddress;
    }
}
