/*
 * Holds a list of notice and alarm messages. Each MessageBody carries identity strings (id, log
 * id, serial numbers, MAC, IP, port), the device name, mode and type, a new version string, a time
 * and content, int title and work_mode values, and a nested list of further MessageBody entries
 * under end_devices. Both classes implement Serializable, so a message list can pass through Java
 * serialization whole.
 */
package com.renrorex.ims.network.bean.project;

import com.renrorex.ims.network.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class NoticeAlarmBean extends BaseResponse implements Serializable {
    private List<MessageBody> notice_alarm_list;

    public List<MessageBody> getNotice_alarm_list() {
        return notice_alarm_list;
    }

    public static class MessageBody implements Serializable {
        /**
         * id, log_id and port are Strings, not numbers, so comparing them numerically needs
         * parsing first.
         */
        private String id;
        private String log_id;
        private String time;
        private String content;
        private String sn;
        private String mac;
        private String localSn;
        private String ip;
        private String port;
        private String dev_name;
        private String dev_mode;
        private String dev_type;
        private String new_version;
        /**
         * title is an int, not text.
         */
        private int title;
        private int work_mode;
        /**
         * end_devices reuses MessageBody itself, so entries can nest to any depth, and a walk over
         * them has to stop at a null or empty list.
         */
        private List<MessageBody> end_devices;

        public String getId() {
            return id;
        }

        public String getLog_id() {
            return log_id;
        }

        public String getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }

        public String getSn() {
            return sn;
        }

        public String getMac() {
            return mac;
        }

        public String getLocalSn() {
            return localSn;
        }

        public String getIp() {
            return ip;
        }

        public String getPort() {
            return port;
        }

        public String getDev_name() {
            return dev_name;
        }

        public String getDev_mode() {
            return dev_mode;
        }

        public String getDev_type() {
            return dev_type;
        }

        public String getNew_version() {
            return new_version;
        }

        public int getTitle() {
            return title;
        }

        public int getWork_mode() {
            return work_mode;
        }

        public List<MessageBody> getEnd_devices() {
            return end_devices;
        }
    }
}
