/*
 * A Realm-stored project record keyed by id. It holds the name, mode, sharing and access values,
 * time zone, cloud id, creation time, scene icon, type, device and warning counts, linked objects
 * for device counts, scene and rate info, and a location list. Only project_name, type and
 * type_flag have setters, so those are the fields callers change in place.
 */
package com.renrorex.ims.network.bean.project;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;

public class ProjectBean extends RealmObject {
    /**
     * As the Realm primary key, id must be unique in the table: copyToRealm throws on an existing
     * id, while copyToRealmOrUpdate replaces the stored record.
     */
    @PrimaryKey
    private int id;
    private String project_name;
    private int net_mode;
    private int is_share;
    private String right;
    private String time_zone;
    private String cloudId;
    private String create_time;
    private String scene_icon;
    private String type;
    private int type_flag;
    private int total_dev;
    private int offline_dev;
    private int re_time;
    private int warnNum;
    private int topStatus;
    private int user_num;
    private int status;
    /**
     * These fields link to other RealmObject types, so Realm stores them as separate records, and
     * the getters return null when no object is linked.
     */
    private DeviceNumBean dev_num;
    private MeshDeviceNumBean mesh_num;
    private ProjectSceneBean scene_name;
    private RateInfo rate_info;
    /**
     * location is a RealmList because a Realm model cannot hold a plain java.util.List, so
     * AddProjectBean's List<String> has to be copied into it.
     */
    private RealmList<String> location;

    public int getId() {
        return id;
    }

    public String getProject_name() {
        return project_name;
    }

    /**
     * On a Realm-managed instance this setter must run inside a write transaction, or Realm throws
     * IllegalStateException.
     */
    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public int getNet_mode() {
        return net_mode;
    }

    public int getIs_share() {
        return is_share;
    }

    public String getRight() {
        return right;
    }

    public String getTime_zone() {
        return time_zone;
    }

    public String getCloudId() {
        return cloudId;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getScene_icon() {
        return scene_icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getType_flag() {
        return type_flag;
    }

    public void setType_flag(int type_flag) {
        this.type_flag = type_flag;
    }

    public int getTotal_dev() {
        return total_dev;
    }

    public int getOffline_dev() {
        return offline_dev;
    }

    public int getRe_time() {
        return re_time;
    }

    public int getWarnNum() {
        return warnNum;
    }

    public int getTopStatus() {
        return topStatus;
    }

    public DeviceNumBean getDev_num() {
        return dev_num;
    }

    public MeshDeviceNumBean getMesh_num() {
        return mesh_num;
    }

    public ProjectSceneBean getScene_name() {
        return scene_name;
    }

    public RealmList<String> getLocation() {
        return location;
    }
}
