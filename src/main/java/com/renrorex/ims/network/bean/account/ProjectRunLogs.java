/*
 * Models one page of a project's run log: the page number, the total count and a list of entries,
 * each wrapping an id and a RunLogBean with its log type, event text and timestamp.
 */
package com.renrorex.ims.network.bean.account;

import com.renrorex.ims.network.bean.BaseResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ProjectRunLogs extends BaseResponse {

    private int page;
    private int total;
    private List<Log> log;

    public List<Log> getLog() {
        return log;
    }

    public int getPage() {
        return page;
    }

    public int getTotal() {
        return total;
    }

    public static class Log {
        private String id;
        private RunLogBean log;

        public String getId() {
            return id;
        }

        public RunLogBean getLog() {
            return log;
        }
    }

    public static class RunLogBean {
        private String logtype;
        private String eventstr;
        private long time;

        public String getEventstr() {
            return eventstr;
        }

        /**
         * Formats time, as epoch milliseconds, in the device's default time zone; unlike
         * AlarmLogBean it applies no project time zone.
         */
        public String getFormatTime() {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return format.format(new Date(time));
        }

        public String getLogtype() {
            return logtype;
        }

        public long getTime() {
            return time;
        }
    }
}
