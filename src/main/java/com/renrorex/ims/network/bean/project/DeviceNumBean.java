/*
 * A Realm model holding two int device counts, router and mesh; ProjectBean links to it through
 * dev_num.
 */
package com.renrorex.ims.network.bean.project;

import io.realm.RealmObject;

public class DeviceNumBean extends RealmObject {
    private int router;
    private int mesh;

    public int getRouter() {
        return router;
    }

    public int getMesh() {
        return mesh;
    }
}
