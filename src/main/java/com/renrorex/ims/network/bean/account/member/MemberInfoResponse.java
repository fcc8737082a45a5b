/*
 * Carries a member's profile summary: avatar location, nickname and expiry time as strings, plus
 * int counters and a switch value. Only getters exist, so unset strings read null and unset ints
 * read 0.
 */
package com.renrorex.ims.network.bean.account.member;

import com.renrorex.ims.network.bean.BaseResponse;

public class MemberInfoResponse extends BaseResponse {
    private String head_loc;
    private String nickname;
    private String expire_time;
    private int app_switch;
    private int custom_point;
    private int invite_number;
    private int bind_device;
    /**
     * The _recent counters are separate fields from invite_number and bind_device, and neither is
     * computed from the other here.
     */
    private int invite_number_recent;
    private int bind_device_recent;

    public String getHead_loc() {
        return head_loc;
    }

    public String getNickname() {
        return nickname;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public int getApp_switch() {
        return app_switch;
    }

    public int getCustom_point() {
        return custom_point;
    }

    public int getInvite_number() {
        return invite_number;
    }

    public int getBind_device() {
        return bind_device;
    }

    public int getInvite_number_recent() {
        return invite_number_recent;
    }

    public int getBind_device_recent() {
        return bind_device_recent;
    }
}
