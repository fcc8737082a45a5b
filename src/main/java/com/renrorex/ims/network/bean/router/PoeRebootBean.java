/*
 * Response exposing public fields: gsave_status, total_poe_rebooting and reboot_one, a list of
 * per-port RebootOne entries.
 */
package com.renrorex.ims.network.bean.router;

import com.renrorex.ims.network.bean.BaseResponse;

import java.util.List;

public class PoeRebootBean extends BaseResponse {
    public int gsave_status;
    public int total_poe_rebooting;
    public List<RebootOne> reboot_one;

    public static class RebootOne {
        public String port;
        public int port_poe_rebooting;
    }
}
