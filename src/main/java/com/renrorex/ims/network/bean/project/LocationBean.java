/*
 * Builds a three-level place tree for a picker: each LocationBean names a region and holds a list
 * of CityBean, and each CityBean holds a list of AreaBean names.
 */
package com.renrorex.ims.network.bean.project;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class LocationBean implements IPickerViewData {
    private String name;
    private List<CityBean> cityList;

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    /**
     * The IPickerViewData interface uses this string as the entry's label, so a region shows as
     * its name, and a null name gives a null label.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {
        private String cityName;
        private List<AreaBean> areaList;

        public String getCityName() {
            return cityName;
        }

        public List<AreaBean> getAreaList() {
            return areaList;
        }
    }

    public static class AreaBean {
        private String areaName;

        public String getAreaName() {
            return areaName;
        }
    }
}
