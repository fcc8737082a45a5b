/*
 * One record stored in Realm, with an account_name, version, type, duration and start and end
 * times, keyed by its start time.
 */
package com.renrorex.ims.network.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class AccessDurationInfo extends RealmObject {
    private String account_name;
    private String version;
    private String type;
    private long duration;
    /**
     * Because start_time is the Realm primary key, no two stored records can share a start time.
     */
    @PrimaryKey
    private long start_time;
    private long end_time;

    /**
     * Returns a new object with the same six field values that is not managed by Realm, so it can
     * be used after the Realm instance it came from is closed.
     */
    public AccessDurationInfo copy() {
        AccessDurationInfo info = new AccessDurationInfo();
        info.account_name = account_name;
        info.version = version;
        info.type = type;
        info.duration = duration;
        info.start_time = start_time;
        info.end_time = end_time;
        return info;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }
}
