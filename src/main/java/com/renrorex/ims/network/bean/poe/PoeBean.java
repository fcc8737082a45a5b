/*
 * Lists the selectable camera count and px options, reusing PtpsBean.DataBody, so each entry has a
 * value, label, description and default flag.
 */
package com.renrorex.ims.network.bean.poe;

import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.bridge.PtpsBean;

import java.util.List;

public class PoeBean extends BaseResponse {
    private List<PtpsBean.DataBody> camera_num;
    private List<PtpsBean.DataBody> px;

    public List<PtpsBean.DataBody> getCamera_num() {
        return camera_num;
    }

    public List<PtpsBean.DataBody> getPx() {
        return px;
    }
}
