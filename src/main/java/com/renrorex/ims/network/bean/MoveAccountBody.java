/*
 * Targets the listed MoveDevice entries at an account string; MoveProjectBody uses the same
 * entries with an int project id.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class MoveAccountBody implements Serializable {
    private String account;
    private List<MoveDevice> devs;

    public MoveAccountBody(String account, List<MoveDevice> devs) {
        this.account = account;
        this.devs = devs;
    }

    public String getAccount() {
        return account;
    }

    public List<MoveDevice> getDevs() {
        return devs;
    }
}
