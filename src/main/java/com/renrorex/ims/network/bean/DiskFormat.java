/*
 * Names one device by serial and the ids of its disks to format; the ids use the same int form as
 * CameraStoreInfo.disk_id and DiskFormatState.disk_id.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class DiskFormat implements Serializable {
    private String sn;
    private List<Integer> disk_id;

    public DiskFormat(String sn, List<Integer> disk_id) {
        this.sn = sn;
        this.disk_id = disk_id;
    }

    public String getSn() {
        return sn;
    }

    public List<Integer> getDisk_id() {
        return disk_id;
    }
}
