/*
 * Realm-stored scene entry keyed by id, exposing only its zh text.
 */
package com.renrorex.ims.network.bean.project;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ProjectSceneBean extends RealmObject {
    /**
     * Realm keeps one row per id value.
     */
    @PrimaryKey
    private int id;
    private String zh;
    private String en;

    public String getZh() {
        return zh;
    }
}
