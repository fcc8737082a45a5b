/*
 * A BaseResponse carrying a list of ThroughputBean entries, each a device with up and down flow.
 */
package com.renrorex.ims.network.bean.project;

import com.renrorex.ims.network.bean.BaseResponse;

import java.util.List;

public class TopThroughputBean extends BaseResponse {
    private List<ThroughputBean> throughput;

    public List<ThroughputBean> getThroughput() {
        return throughput;
    }
}
