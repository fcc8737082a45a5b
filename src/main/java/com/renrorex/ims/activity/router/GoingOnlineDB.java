/*
 * A Realm model of a device waiting to come online. The constructors fill its fields once and
 * stamp the creation time, and the getters read them back. Because sn is the primary key, the
 * Realm holds at most one row per serial number.
 */
package com.renrorex.ims.activity.router;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** A device added to a project and not yet seen online; timestamp is when it was added. */
public class GoingOnlineDB extends RealmObject {
    /**
     * Realm keys rows by sn, so adding a second object with the same sn either fails or replaces
     * the first, depending on whether copyToRealm or copyToRealmOrUpdate is used.
     */
    @PrimaryKey
    private String sn;
    private String product;
    private String mac;
    private String type;
    private String ip;
    private int projectId;
    private long timestamp;
    private String ver;

    /**
     * Realm needs a public no-argument constructor to create instances when it reads rows.
     */
    public GoingOnlineDB() {
    }

    /**
     * With this form, type, ip and ver stay null and projectId stays 0.
     */
    public GoingOnlineDB(String product, String sn, String mac) {
        this.product = product;
        this.sn = sn;
        this.mac = mac;
        // The time is taken when the object is built, not when it is saved.
        this.timestamp = System.currentTimeMillis();
    }

    public GoingOnlineDB(String product, String sn, String mac, String type, String ip, int projectId, String ver) {
        this.product = product;
        this.sn = sn;
        this.mac = mac;
        this.type = type;
        this.ip = ip;
        this.projectId = projectId;
        this.ver = ver;
        this.timestamp = System.currentTimeMillis();
    }

    public String getSn() {
        return sn;
    }

    public String getProduct() {
        return product;
    }

    public String getMac() {
        return mac;
    }

    public String getType() {
        return type;
    }

    public String getIp() {
        return ip;
    }

    public int getProjectId() {
        return projectId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getVer() {
        return ver;
    }
}
