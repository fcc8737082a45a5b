/*
 * Carries one alarm log entry and formats its timestamp as yyyy-MM-dd HH:mm:ss in the entry's own
 * time zone, or in the zone saved in AppPreferences when the entry has none.
 */
package com.renrorex.ims.network.bean.account;

import android.text.TextUtils;

import app.db.AppPreferences;
import app.util.CommonUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class AlarmLogBean {

    private String eventstr;
    private String logtype;
    private String name;
    private long time;
    private int netMode;
    private int projectId;
    private String time_zone;
    private boolean status;

    public String getEventStr() {
        return eventstr;
    }

    public String getFormatTime() {
        // A new formatter is built on each call, since SimpleDateFormat keeps mutable state and is
        // not safe to share between threads.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Fall back to the stored time zone when the log carries none
        format.setTimeZone(TimeZone.getTimeZone(CommonUtils.toTimeZoneId(TextUtils.isEmpty(time_zone) ? AppPreferences.getTimezone() : time_zone)));
        // time is read as milliseconds since the epoch; the zone id comes from
        // CommonUtils.toTimeZoneId, and TimeZone.getTimeZone falls back to GMT when it does not
        // recognize the id.
        return format.format(new Date(time));
    }

    public String getLogtype() {
        return logtype;
    }

    public String getName() {
        return name;
    }

    public int getNetMode() {
        return netMode;
    }

    public int getProjectId() {
        return projectId;
    }

    public long getTime() {
        return time;
    }

    public String getTime_zone() {
        return time_zone;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }
}
