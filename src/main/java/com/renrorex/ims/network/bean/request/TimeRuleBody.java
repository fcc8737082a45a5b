/*
 * Request payload listing clients, each identified by mac and sn and carrying a list of
 * OnlineUserListBean.TimeRuleInfo rules.
 */
package com.renrorex.ims.network.bean.request;

import com.renrorex.ims.network.bean.router.OnlineUserListBean;

import java.util.List;

public class TimeRuleBody {
    private List<ClientInfo> client;

    public void setClient(List<ClientInfo> client) {
        this.client = client;
    }

    /**
     * Filled only through setters; any field left unset stays null.
     */
    public static class ClientInfo {
        private String mac;
        private String sn;
        /**
         * Uses the rule type from the router OnlineUserListBean rather than one of its own.
         */
        private List<OnlineUserListBean.TimeRuleInfo> rule;

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public void setRule(List<OnlineUserListBean.TimeRuleInfo> rule) {
            this.rule = rule;
        }
    }
}
