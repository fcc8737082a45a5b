/*
 * Holds a list of access points, each with an int class and a mode string; getApList returns null
 * when the list was never assigned.
 */
package com.renrorex.ims.network.bean.mesh;

import com.renrorex.ims.network.bean.BaseResponse;

import java.util.List;

public class ApClassifyBean extends BaseResponse {
    private List<ApInfo> apList;

    public List<ApInfo> getApList() {
        return apList;
    }

    public static class ApInfo {
        private int apClass;
        private String mode;

        public int getApClass() {
            return apClass;
        }

        public String getMode() {
            return mode;
        }
    }
}
