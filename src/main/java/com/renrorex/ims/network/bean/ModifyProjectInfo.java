/*
 * Edit request for a project by int id: name, type, scene icon, an int type_flag, an int is_mesh
 * and a list of location strings, all fixed at construction.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class ModifyProjectInfo implements Serializable {
    private int id;
    private String project_name;
    private String type;
    private String scene_icon;
    private int type_flag;
    /**
     * is_mesh is an int, not a boolean, so callers pass a number, and the class does not limit its
     * range; location may have any length, including zero.
     */
    private int is_mesh;
    private List<String> location;

    public ModifyProjectInfo(int id, String project_name, String type, String scene_icon, int type_flag, int is_mesh, List<String> location) {
        this.id = id;
        this.project_name = project_name;
        this.type = type;
        this.scene_icon = scene_icon;
        this.type_flag = type_flag;
        this.is_mesh = is_mesh;
        this.location = location;
    }

    public int getId() {
        return id;
    }

    public String getProject_name() {
        return project_name;
    }

    public String getType() {
        return type;
    }

    public String getScene_icon() {
        return scene_icon;
    }

    public int getType_flag() {
        return type_flag;
    }

    public int getIs_mesh() {
        return is_mesh;
    }

    public List<String> getLocation() {
        return location;
    }
}
