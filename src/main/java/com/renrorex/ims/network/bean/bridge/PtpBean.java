/*
 * Lists the selectable options for four inputs: distance, camera count, px and base code. Each
 * list reuses PtpsBean.DataBody, so an option's value, label, description and default flag read
 * the same way as in PtpsBean.
 */
package com.renrorex.ims.network.bean.bridge;

import com.renrorex.ims.network.bean.BaseResponse;

import java.util.List;

public class PtpBean extends BaseResponse {
    private List<PtpsBean.DataBody> distance;
    private List<PtpsBean.DataBody> camera_num;
    private List<PtpsBean.DataBody> px;
    private List<PtpsBean.DataBody> base_code;

    public List<PtpsBean.DataBody> getDistance() {
        return distance;
    }

    public List<PtpsBean.DataBody> getCamera_num() {
        return camera_num;
    }

    public List<PtpsBean.DataBody> getPx() {
        return px;
    }

    public List<PtpsBean.DataBody> getBase_code() {
        return base_code;
    }
}
