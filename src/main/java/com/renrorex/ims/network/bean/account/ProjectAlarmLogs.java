/*
 * Paged alarm-log response holding a page number, a total count and a list of Log entries. Each
 * Log pairs an id string with one AlarmLogBean.
 */
package com.renrorex.ims.network.bean.account;

import com.renrorex.ims.network.bean.BaseResponse;

import java.util.List;

public class ProjectAlarmLogs extends BaseResponse {
    private int page;
    private int total;
    private List<Log> log;

    public int getPage() {
        return page;
    }

    public int getTotal() {
        return total;
    }

    public List<Log> getLog() {
        return log;
    }

    /**
     * Both classes have a getLog method that returns different things. The outer getLog returns
     * the list of entries, while getLog in this nested class returns a single AlarmLogBean.
     */
    public static class Log {
        private String id;
        private AlarmLogBean log;

        public String getId() {
            return id;
        }

        public AlarmLogBean getLog() {
            return log;
        }
    }
}
