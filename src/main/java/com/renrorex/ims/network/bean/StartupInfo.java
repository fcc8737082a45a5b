/*
 * Realm-stored record of one app start: account name, version, type, start time, device type and
 * device brand, with a getter and a setter for each. copy builds a new plain instance with the
 * same values.
 */
package com.renrorex.ims.network.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class StartupInfo extends RealmObject {
    private String account_name;
    private String version;
    private String type;
    /**
     * start_time is the primary key, so two stored records cannot share a start time. Writing one
     * with an existing value either fails or replaces the stored record, depending on the Realm
     * write call used.
     */
    @PrimaryKey
    private long start_time;
    private int dev_type;
    private String dev_brand;

    /**
     * Copies each field into a StartupInfo made with new, which Realm does not manage. The copy
     * can therefore be kept and changed outside a Realm transaction.
     */
    public StartupInfo copy() {
        StartupInfo info = new StartupInfo();
        info.account_name = account_name;
        info.version = version;
        info.type = type;
        info.start_time = start_time;
        info.dev_type = dev_type;
        info.dev_brand = dev_brand;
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

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public int getDev_type() {
        return dev_type;
    }

    public void setDev_type(int dev_type) {
        this.dev_type = dev_type;
    }

    public String getDev_brand() {
        return dev_brand;
    }

    public void setDev_brand(String dev_brand) {
        this.dev_brand = dev_brand;
    }
}
