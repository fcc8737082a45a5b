/*
 * A BaseResponse holding a list of NewWirelessInfo networks. The constructor keeps the list it is
 * given, not a copy.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class NewWirelessCfg extends BaseResponse implements Serializable {
    private List<NewWirelessInfo> data;

    public NewWirelessCfg(List<NewWirelessInfo> data) {
        this.data = data;
    }

    public List<NewWirelessInfo> getData() {
        return data;
    }
}
