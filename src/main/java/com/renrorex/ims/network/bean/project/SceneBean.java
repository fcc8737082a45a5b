/*
 * A BaseResponse with an icon string, a default RSSI int and a list of supported scene strings,
 * all read-only.
 */
package com.renrorex.ims.network.bean.project;

import com.renrorex.ims.network.bean.BaseResponse;

import java.util.List;

public class SceneBean extends BaseResponse {
    private String other_icon_blue;
    /**
     * Defaults to 0 until a value is written.
     */
    private int rssi_default;
    private List<String> support_sence;

    public String getOther_icon_blue() {
        return other_icon_blue;
    }

    public int getRssi_default() {
        return rssi_default;
    }

    public List<String> getSupport_sence() {
        return support_sence;
    }
}
