/*
 * Holds one device's schedule, keyed by sn: a status code, a list of day numbers and a start-time
 * string, all set once by the constructor. The days list is stored as passed, so later changes the
 * caller makes to it show through getDays.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class NVRSchedule implements Serializable {
    private String sn;
    private int status;
    private List<Integer> days;
    private String stime;

    public NVRSchedule(String sn, int status, List<Integer> days, String stime) {
        this.sn = sn;
        this.status = status;
        this.days = days;
        this.stime = stime;
    }

    public String getSn() {
        return sn;
    }

    public int getStatus() {
        return status;
    }

    public List<Integer> getDays() {
        return days;
    }

    public String getStime() {
        return stime;
    }
}
