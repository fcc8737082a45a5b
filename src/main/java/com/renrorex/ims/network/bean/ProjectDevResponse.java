/*
 * A BaseResponse with five integer counts, named for users, wired and wireless devices, and 2.4G
 * and 5G. Each reads 0 when absent, so 0 cannot be told apart from missing.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class ProjectDevResponse extends BaseResponse implements Serializable {
    private int user_num;
    private int wired_num;
    private int wireless_num;
    private int two_four_g_num;
    private int fifth_g_num;

    public int getUser_num() {
        return user_num;
    }

    public int getWired_num() {
        return wired_num;
    }

    public int getWireless_num() {
        return wireless_num;
    }

    public int getTwo_four_g_num() {
        return two_four_g_num;
    }

    public int getFifth_g_num() {
        return fifth_g_num;
    }
}
