/*
 * Read-only camera counts of one NVR; nothing ties managed or offline to total, so a share
 * computed from them must allow for total being 0.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

/** Camera counts of an NVR; total_stream is in Kbps. */
public class NVRCameraStatistic implements Serializable {
    private int total;
    private int managed;
    private int offline;
    /**
     * A long holds stream sums beyond int's 2,147,483,647 limit.
     */
    private long total_stream;

    public int getTotal() {
        return total;
    }

    public int getManaged() {
        return managed;
    }

    public int getOffline() {
        return offline;
    }

    public long getTotal_stream() {
        return total_stream;
    }
}
