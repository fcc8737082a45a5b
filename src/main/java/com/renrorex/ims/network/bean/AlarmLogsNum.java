/*
 * Response whose resp field maps string keys to integers, alongside the inherited resp_code.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.HashMap;

public class AlarmLogsNum extends BaseResponse implements Serializable {
    private HashMap<String, Integer> resp;

    public HashMap<String, Integer> getResp() {
        return resp;
    }
}
