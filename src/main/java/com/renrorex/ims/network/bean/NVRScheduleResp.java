/*
 * Returns a schedule as a BaseResponse, with the same status, stime and days fields as NVRSchedule
 * plus devTime, a long. Without setters, the fields stay at their defaults unless set
 * reflectively.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class NVRScheduleResp extends BaseResponse implements Serializable {
    private long devTime;
    private int status;
    private String stime;
    private List<Integer> days;

    public long getDevTime() {
        return devTime;
    }

    public int getStatus() {
        return status;
    }

    public String getStime() {
        return stime;
    }

    public List<Integer> getDays() {
        return days;
    }
}
