package com.renrorex.ims.network.bean.project;

/** Which function of the project the user opened (the key the screens name, e.g. "config_wifi"). */
public class DeviceRecordResult {
    private String record;

    public DeviceRecordResult(String record) {
        this.record = record;
    }
}
