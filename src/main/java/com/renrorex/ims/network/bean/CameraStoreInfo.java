/*
 * Per-disk storage record of an NVR, read through getters only; nothing in the class writes its
 * fields, so any left unset stay 0.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

/** disk_status holds a DiskState ordinal; capacities are in MB. */
public class CameraStoreInfo implements Serializable {
    private int disk_id;
    private int disk_status;
    private double total_capacity;
    private double left_capacity;

    /**
     * Ordinal order matters: reordering these constants changes what each stored disk_status
     * means, e.g. 1 reads as STATE_ABNOR.
     */
    public enum DiskState {
        STATE_NOR, STATE_ABNOR, STATE_UNINSTALL
    }

    public int getDisk_id() {
        return disk_id;
    }

    public int getDisk_status() {
        return disk_status;
    }

    public double getTotal_capacity() {
        return total_capacity;
    }

    public double getLeft_capacity() {
        return left_capacity;
    }
}
