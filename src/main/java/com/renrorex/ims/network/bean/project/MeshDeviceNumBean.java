/*
 * A Realm model with no declared fields, linked from ProjectBean as mesh_num.
 */
package com.renrorex.ims.network.bean.project;

import io.realm.RealmObject;

public class MeshDeviceNumBean extends RealmObject {
}
