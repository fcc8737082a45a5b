/*
 * A BaseResponse carrying a list of APLoad entries, null when absent.
 */
package com.renrorex.ims.network.bean.project;

import com.renrorex.ims.network.bean.BaseResponse;

import java.util.List;

public class TopLoadAP extends BaseResponse {
    private List<APLoad> apLoad;

    public List<APLoad> getApLoad() {
        return apLoad;
    }
}
