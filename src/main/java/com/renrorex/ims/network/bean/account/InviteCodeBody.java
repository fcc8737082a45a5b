/*
 * Request holding one invitecode string, assigned only through its setter.
 */
package com.renrorex.ims.network.bean.account;

public class InviteCodeBody {
    private String invitecode;

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }
}
