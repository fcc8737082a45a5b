/*
 * Read-only response describing a time rule: two int codes, a list of serial-number strings, a
 * nullable whole value and a nested TimeRuleInfo. The nested block holds time, a cycle string,
 * minute and an auto flag. Only getters exist, so no code here changes a value once it is set.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class TimeRuleResp extends BaseResponse implements Serializable {
    private int feature;
    private int police;
    private List<String> sn;
    /**
     * Boxed Integer, so an absent value reads as null rather than 0. Unboxing it into an int
     * throws NullPointerException when it is null.
     */
    private Integer whole;
    private TimeRuleInfo time_rule_info;

    public int getFeature() {
        return feature;
    }

    public int getPolice() {
        return police;
    }

    public List<String> getSn() {
        return sn;
    }

    public Integer getWhole() {
        return whole;
    }

    public TimeRuleInfo getTime_rule_info() {
        return time_rule_info;
    }

    /**
     * Nested rule detail. Its three int fields read 0 when unset, and cycle is kept as a raw
     * string with no parsing here.
     */
    public static class TimeRuleInfo implements Serializable {
        private int time;
        private String cycle;
        private int minute;
        private int autoflag;

        public int getTime() {
            return time;
        }

        public String getCycle() {
            return cycle;
        }

        public int getMinute() {
            return minute;
        }

        public int getAutoflag() {
            return autoflag;
        }
    }
}
