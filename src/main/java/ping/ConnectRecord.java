package ping;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** A ping target the user ran a test against; the newest 32 are kept. */
public class ConnectRecord extends RealmObject {
    @PrimaryKey
    private long testTime;
    private String ip;

    public ConnectRecord() {
    }

    public ConnectRecord(String ip, long testTime) {
        this.ip = ip;
        this.testTime = testTime;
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
