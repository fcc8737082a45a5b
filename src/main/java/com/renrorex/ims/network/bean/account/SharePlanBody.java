/*
 * Share request with setters only: a target account string, an int shareid and a long timestamp.
 */
package com.renrorex.ims.network.bean.account;

public class SharePlanBody {
    private String shareaccout;
    private int shareid;
    /**
     * A primitive long, so it is 0 if setTimestamp is skipped.
     */
    private long timestamp;

    public void setShareaccout(String shareaccout) {
        this.shareaccout = shareaccout;
    }

    public void setShareid(int shareid) {
        this.shareid = shareid;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
