/*
 * Serializable entry used both in GatewayConfigBean's list and inside GatewayConfigBody's Old and
 * NewBean. Every field has a setter except status, which callers can only read.
 */
package com.renrorex.ims.network.bean.router;

import java.io.Serializable;

public class PortConfig implements Serializable {
    private int conf_id;
    private int wan;
    private int protocol;
    /**
     * There is no setter, so a PortConfig built for a request keeps status at 0 unless it is
     * assigned reflectively.
     */
    private int status;
    private String name;
    /**
     * in_ip, in_port and out_port are Strings, so ports travel as text and nothing here checks
     * their range.
     */
    private String in_ip;
    private String in_port;
    private String out_port;

    public int getConf_id() {
        return conf_id;
    }

    public void setConf_id(int conf_id) {
        this.conf_id = conf_id;
    }

    public int getWan() {
        return wan;
    }

    public void setWan(int wan) {
        this.wan = wan;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIn_ip() {
        return in_ip;
    }

    public void setIn_ip(String in_ip) {
        this.in_ip = in_ip;
    }

    public String getIn_port() {
        return in_port;
    }

    public void setIn_port(String in_port) {
        this.in_port = in_port;
    }

    public String getOut_port() {
        return out_port;
    }

    public void setOut_port(String out_port) {
        this.out_port = out_port;
    }
}
