/*
 * Realm-stored up and down rate strings, one row per id, with no accessors.
 */
package com.renrorex.ims.network.bean.project;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RateInfo extends RealmObject {
    @PrimaryKey
    private int id;
    private String up_rate;
    private String down_rate;
}
