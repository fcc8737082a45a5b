/*
 * Holds two timezone lists, one English and one Chinese, that are filled through the setters. Each
 * entry pairs a display name with a timezone value.
 */
package com.renrorex.ims.network.bean.project;

import java.io.Serializable;
import java.util.List;

import com.contrarywind.interfaces.IPickerViewData;

public class TimeZoneBean {
    private List<Timezone> en;
    private List<Timezone> zh;

    public List<Timezone> getEn() {
        return en;
    }

    public List<Timezone> getZh() {
        return zh;
    }

    public void setEn(List<Timezone> en) {
        this.en = en;
    }

    public void setZh(List<Timezone> zh) {
        this.zh = zh;
    }

    /**
     * A picker shows getPickerViewText, which returns name, so name is the visible label and
     * timezone is the value behind it. Only this entry type is Serializable, not the outer bean.
     */
    public static class Timezone implements IPickerViewData , Serializable{
        private String name;
        private String timezone;

        @Override
        public String getPickerViewText() {
            return name;
        }

        public String getName() {
            return name;
        }

        public String getTimezone() {
            return timezone;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTimezone(String timezone) {
            this.timezone = timezone;
        }

    }
}
