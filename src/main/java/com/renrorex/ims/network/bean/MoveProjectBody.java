/*
 * Pairs an int project id with MoveDevice entries; MoveAccountBody holds the same list against an
 * account instead.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class MoveProjectBody implements Serializable {
    private int project_id;
    private List<MoveDevice> devs;

    public MoveProjectBody(int project_id, List<MoveDevice> devs) {
        this.project_id = project_id;
        this.devs = devs;
    }

    public int getProject_id() {
        return project_id;
    }

    public List<MoveDevice> getDevs() {
        return devs;
    }
}
