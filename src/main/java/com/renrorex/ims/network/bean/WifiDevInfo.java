/*
 * Device record holding identity strings (serial, mesh id, name, mode, type, IP, picture) plus int
 * status and mode codes, a bind flag, a use flag and a user count. Every field is read-only except
 * checked. checked is the only value outside code can change after the object is built.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class WifiDevInfo implements Serializable {
    private String sn;
    private String mesh_id;
    private String dev_name;
    private String dev_mode;
    private String dev_type;
    private String dev_ip;
    private String dev_pic;
    /**
     * Status and mode values are bare ints with no named constants here. Each reads 0 when unset.
     */
    private int dev_status;
    private int manage_mode;
    private int ver_type;
    private int work_mode;
    private int mesh_version;
    /**
     * Its getter is getBind_status, not an is-prefixed name. is_use, by contrast, is read through
     * is_use().
     */
    private boolean bind_status;
    /**
     * checked starts false and is the only field with a setter.
     */
    private boolean checked;
    private boolean is_use;
    /**
     * An int count that defaults to 0 when unset.
     */
    private int user_num;

    public int getUser_num() {
        return user_num;
    }

    public boolean is_use() {
        return is_use;
    }

    public String getSn() {
        return sn;
    }

    public String getMesh_id() {
        return mesh_id;
    }

    public String getDev_name() {
        return dev_name;
    }

    public String getDev_mode() {
        return dev_mode;
    }

    public String getDev_type() {
        return dev_type;
    }

    public String getDev_ip() {
        return dev_ip;
    }

    public String getDev_pic() {
        return dev_pic;
    }

    public int getDev_status() {
        return dev_status;
    }

    public int getManage_mode() {
        return manage_mode;
    }

    public int getVer_type() {
        return ver_type;
    }

    public int getWork_mode() {
        return work_mode;
    }

    public int getMesh_version() {
        return mesh_version;
    }

    public boolean getBind_status() {
        return bind_status;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
