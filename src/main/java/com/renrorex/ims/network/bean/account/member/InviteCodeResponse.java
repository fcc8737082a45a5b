/*
 * Response that adds one invitecode string, read through getInvitecode and null when absent.
 */
package com.renrorex.ims.network.bean.account.member;

import com.renrorex.ims.network.bean.BaseResponse;

public class InviteCodeResponse extends BaseResponse {
    private String invitecode;

    public String getInvitecode() {
        return invitecode;
    }
}
