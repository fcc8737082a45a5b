/*
 * A BaseResponse holding a total count and a list of alarm entries, each wrapping a LogBean with a
 * status and an event string.
 */
package com.renrorex.ims.network.bean.project;

import com.renrorex.ims.network.bean.BaseResponse;

import java.util.List;

public class ProjectWarningBean extends BaseResponse {
    /**
     * Read independently of alarm_list; nothing here ties it to that list's size.
     */
    private int total;
    private List<MessageLogBean> alarm_list;

    public int getTotal() {
        return total;
    }

    public List<MessageLogBean> getAlarm_list() {
        return alarm_list;
    }

    public static class MessageLogBean {
        private LogBean log;

        public LogBean getLog() {
            return log;
        }
    }

    public static class LogBean {
        private String status;
        private String eventstr;

        public String getStatus() {
            return status;
        }

        public String getEventstr() {
            return eventstr;
        }
    }
}
