/*
 * Collects the settings for a new project through setters only: name, net mode, type, scene icon,
 * time zone and a list of location strings.
 */
package com.renrorex.ims.network.bean.project;

import java.util.List;

/**
 * A new project: the fields share their names with ProjectBean.
 */
public class AddProjectBean {
    private String project_name;
    private int net_mode;
    private String type;
    private String scene_icon;
    private String time_zone;
    /**
     * location is a plain List here while ProjectBean stores it as a RealmList, so values have to
     * be copied across rather than assigned.
     */
    private List<String> location;

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public void setNet_mode(int net_mode) {
        this.net_mode = net_mode;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setScene_icon(String scene_icon) {
        this.scene_icon = scene_icon;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    public void setLocation(List<String> location) {
        this.location = location;
    }
}
