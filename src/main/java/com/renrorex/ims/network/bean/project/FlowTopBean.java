/*
 * Holds a list of named flow entries, each a name and a float flow value; the list reads null when
 * unassigned.
 */
package com.renrorex.ims.network.bean.project;

import com.renrorex.ims.network.bean.BaseResponse;

import java.util.List;

public class FlowTopBean extends BaseResponse {
    private List<FlowBody> get_up_flow_list;

    public List<FlowBody> getGet_up_flow_list() {
        return get_up_flow_list;
    }

    public static class FlowBody {
        private String name;
        /**
         * A float keeps about seven significant digits, so very large flow totals lose precision.
         */
        private float flow;

        public String getName() {
            return name;
        }

        public float getFlow() {
            return flow;
        }
    }
}
