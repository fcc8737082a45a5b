/*
 * Realm model of one ping test result, keyed by testTime, so two tests cannot be stored under the
 * same time. The nine-argument constructor fills every field. After that only location can be
 * changed, because every other field has a getter only.
 */
package ping;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** One finished ping test; the newest 1000 are kept. */
public class PingHistoryNewDB extends RealmObject {
    @PrimaryKey
    private long testTime;
    private String ip;
    private int packNum;
    private int lostNum;
    private int allPingTime;
    private int minTime;
    private int maxTime;
    private String location;
    private String phoneIp;

    /**
     * Realm needs this public no-argument constructor to create instances when it reads records.
     */
    public PingHistoryNewDB() {
    }

    /**
     * The five int parameters share one type, so passing them out of order still compiles;
     * testTime is the eighth argument, after location.
     */
    public PingHistoryNewDB(String ip, int packNum, int lostNum, int allPingTime, int minTime, int maxTime, String location, long testTime, String phoneIp) {
        this.ip = ip;
        this.packNum = packNum;
        this.lostNum = lostNum;
        this.allPingTime = allPingTime;
        this.minTime = minTime;
        this.maxTime = maxTime;
        this.location = location;
        this.testTime = testTime;
        this.phoneIp = phoneIp;
    }

    public long getTestTime() {
        return testTime;
    }

    public String getIp() {
        return ip;
    }

    public int getPackNum() {
        return packNum;
    }

    public int getLostNum() {
        return lostNum;
    }

    public int getAllPingTime() {
        return allPingTime;
    }

    public int getMinTime() {
        return minTime;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPhoneIp() {
        return phoneIp;
    }
}
