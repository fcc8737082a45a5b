/*
 * Describes the input options for a match: lists of DataBody choices for distance, camera count
 * and px, and a list of BridgeNum ranges. DataBody is public and static, so PtpBean and PoeBean
 * reuse it for their own option lists.
 */
package com.renrorex.ims.network.bean.bridge;

import com.renrorex.ims.network.bean.BaseResponse;

import java.util.List;

public class PtpsBean extends BaseResponse {
    private List<DataBody> distance;
    private List<DataBody> camera_num;
    private List<DataBody> px;
    private List<BridgeNum> bridge_num;

    public List<DataBody> getDistance() {
        return distance;
    }

    public List<DataBody> getCamera_num() {
        return camera_num;
    }

    public List<DataBody> getPx() {
        return px;
    }

    public List<BridgeNum> getBridge_num() {
        return bridge_num;
    }

    /**
     * One selectable choice: value, option label, description and whether it is preselected;
     * is_default reads false when never assigned.
     */
    public static class DataBody {
        private String value;
        private String option;
        private String desc;
        private boolean is_default;

        public String getValue() {
            return value;
        }

        public String getOption() {
            return option;
        }

        public String getDesc() {
            return desc;
        }

        public boolean getIs_default() {
            return is_default;
        }
    }

    /**
     * A choice bounded by int start and end rather than a single value. It is a different type
     * from PtpsMatchBean.BridgeNum, which has only an option string, so the two cannot be swapped.
     */
    public static class BridgeNum {
        private String option;
        private int start;
        private int end;
        private boolean is_default;

        public String getOption() {
            return option;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        public boolean getIs_default() {
            return is_default;
        }
    }
}
