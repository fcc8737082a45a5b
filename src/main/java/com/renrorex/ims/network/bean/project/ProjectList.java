/*
 * Holds two integer id lists, owner and invited, readable only through getters; either is null
 * when absent.
 */
package com.renrorex.ims.network.bean.project;

import java.util.List;

public class ProjectList {
    private List<Integer> owner;
    private List<Integer> invited;

    public List<Integer> getOwner() {
        return owner;
    }

    public List<Integer> getInvited() {
        return invited;
    }
}
