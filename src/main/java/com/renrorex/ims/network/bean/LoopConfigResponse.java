/*
 * Response listing one LoopDev per device with its serial, a loop value and an int status; loop
 * shares its name with LoopConfig.loop in the request.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class LoopConfigResponse extends BaseResponse implements Serializable {
    private List<LoopDev> devs;

    public List<LoopDev> getDevs() {
        return devs;
    }

    public static class LoopDev implements Serializable {
        private String sn;
        private int loop;
        private int status;

        public String getSn() {
            return sn;
        }

        public int getLoop() {
            return loop;
        }

        public int getStatus() {
            return status;
        }
    }
}
