/*
 * Per-disk int status keyed by disk_id; both stay 0 unless something fills them.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class DiskFormatState implements Serializable {
    private int disk_id;
    private int status;

    public int getDisk_id() {
        return disk_id;
    }

    public int getStatus() {
        return status;
    }
}
