/*
 * Request payload sending a list of clients, each a mac, sn and name fixed when it is built,
 * together with an int opt code.
 */
package com.renrorex.ims.network.bean.request;

import java.util.List;

public class BlackListBody {
    private List<BlackInfo> clients;
    /**
     * Stays 0 until setOpt is called.
     */
    private int opt;

    public void setClients(List<BlackInfo> clients) {
        this.clients = clients;
    }

    public void setOpt(int opt) {
        this.opt = opt;
    }

    public static class BlackInfo {
        private String mac;
        private String sn;
        private String name;

        public BlackInfo(String mac, String sn, String name) {
            this.mac = mac;
            this.sn = sn;
            this.name = name;
        }
    }
}
