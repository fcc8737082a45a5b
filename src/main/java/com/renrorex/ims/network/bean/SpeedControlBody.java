/*
 * Request body for a rate limit on one client. It holds sn, mac, an int type and limit_mode, a
 * LimitRule of up and down rates, and mesh_id. The constructor sets everything, and the fields are
 * only read afterwards.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class SpeedControlBody implements Serializable {
    private String sn;
    private String mac;
    private int type;
    private int limit_mode;
    private LimitRule limit_rule;
    private String mesh_id;

    /**
     * mesh_id comes last, after limit_rule. sn and mac are both strings, so swapping them still
     * compiles.
     */
    public SpeedControlBody(String sn, String mac, int type, int limit_mode, LimitRule limit_rule, String mesh_id) {
        this.sn = sn;
        this.mac = mac;
        this.type = type;
        this.limit_mode = limit_mode;
        this.limit_rule = limit_rule;
        this.mesh_id = mesh_id;
    }

    public String getSn() {
        return sn;
    }

    public String getMac() {
        return mac;
    }

    public int getType() {
        return type;
    }

    public int getLimit_mode() {
        return limit_mode;
    }

    public LimitRule getLimit_rule() {
        return limit_rule;
    }

    public String getMesh_id() {
        return mesh_id;
    }

    /**
     * SpeedControlResponse.RateInfo also uses this type, so the request and the response share it.
     * The rates are strings, not numbers.
     */
    public static class LimitRule implements Serializable {
        private String up_rate;
        private String down_rate;

        public LimitRule(String up_rate, String down_rate) {
            this.up_rate = up_rate;
            this.down_rate = down_rate;
        }

        public String getUp_rate() {
            return up_rate;
        }

        public String getDown_rate() {
            return down_rate;
        }
    }
}
