package tracert;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** A traceroute target the user ran; the newest 32 are kept. */
public class TracertRequest extends RealmObject {
    private long testTime;
    @PrimaryKey
    private String ip;

    public TracertRequest() {
    }

    public TracertRequest(String ip) {
        this.ip = ip;
        this.testTime = System.currentTimeMillis();
    }

    public long getTestTime() {
        return testTime;
    }

    public String getIp() {
        return ip;
    }
}
