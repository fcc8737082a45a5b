package mesh;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** An SSH host the user connected to, keyed by primaryKey; the newest 32 are kept. */
public class MeshWirelessPresenter extends RealmObject {
    @PrimaryKey
    private String primaryKey;
    private long testTime;

    public MeshWirelessPresenter() {
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public long getTestTime() {
        return testTime;
    }

    public void setTestTime(long testTime) {
        this.testTime = testTime;
    }
}
