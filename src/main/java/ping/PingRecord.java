package ping;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** A ping target the user saved (one per address, the newest 29 are kept). */
public class PingRecord extends RealmObject {
    private long testTime;
    @PrimaryKey
    private String ip;

    public PingRecord() {
    }

    public PingRecord(String ip) {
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
