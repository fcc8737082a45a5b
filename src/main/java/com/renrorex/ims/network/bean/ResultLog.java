/*
 * Read-only log entry with an id, a read value, a count and a long timestamp. The numbers read 0
 * and id reads null when never set.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class ResultLog implements Serializable {
    private int read;
    private int cnt;
    private long timestamp;
    private String id;

    public String getId() {
        return id;
    }

    public int getRead() {
        return read;
    }

    public int getCnt() {
        return cnt;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
