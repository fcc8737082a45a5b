/*
 * A Realm model type, through RealmObject, with no declared fields.
 */
package com.renrorex.ims.network.bean.center;

import io.realm.RealmObject;

public class ProjectTypeBean extends RealmObject {
}
