/*
 * Request naming one device by serial and a list of DateBody entries, each one year with its
 * months.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class DistributeBody implements Serializable {
    private String sn;
    private List<DateBody> date;

    public DistributeBody(String sn, List<DateBody> date) {
        this.sn = sn;
        this.date = date;
    }

    public String getSn() {
        return sn;
    }

    public List<DateBody> getDate() {
        return date;
    }

    /**
     * Months are grouped under their year, so one entry per year covers several months; nothing
     * here checks range or duplicates.
     */
    public static class DateBody implements Serializable {
        private int year;
        private List<Integer> month;

        public DateBody(int year, List<Integer> month) {
            this.year = year;
            this.month = month;
        }

        public int getYear() {
            return year;
        }

        public List<Integer> getMonth() {
            return month;
        }
    }
}
