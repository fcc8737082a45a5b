/*
 * Response that describes the allowed radio settings: channel lists per country, power and rssi
 * ranges, a net mode map per radio, and per-bandwidth channel maps with separate dfs maps. All
 * nested types are plain holders. Only PowerInfo has setters, and only for its four numeric range
 * fields. Every collection getter returns the stored object without copying, or null when it was
 * never set.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class RadioChannelBean extends BaseResponse implements Serializable {
    /**
     * One entry per country_code and area. Its three channel lists sit in ChannelListInfo as
     * separate lists, chosen by the suffix 1 to 3.
     */
    private List<ChannelInfo> channel_info;
    private List<PowerInfo> power_info;
    private RadioNetMap radio_net_band_map;
    private List<BandwidthChannel> bandwidth_channel_list;

    public List<ChannelInfo> getChannel_info() {
        return channel_info;
    }

    public List<PowerInfo> getPower_info() {
        return power_info;
    }

    public RadioNetMap getRadio_net_band_map() {
        return radio_net_band_map;
    }

    public List<BandwidthChannel> getBandwidth_channel_list() {
        return bandwidth_channel_list;
    }

    public static class ChannelInfo implements Serializable {
        private String country_code;
        private String area;
        private ChannelListInfo channel_list_info;

        public String getCountry_code() {
            return country_code;
        }

        public String getArea() {
            return area;
        }

        public ChannelListInfo getChannel_list_info() {
            return channel_list_info;
        }

        public static class ChannelListInfo implements Serializable {
            /**
             * Each list reads null when never set and is returned without copying.
             */
            private List<Integer> channel_list_1;
            private List<Integer> channel_list_2;
            private List<Integer> channel_list_3;

            public List<Integer> getChannel_list_1() {
                return channel_list_1;
            }

            public List<Integer> getChannel_list_2() {
                return channel_list_2;
            }

            public List<Integer> getChannel_list_3() {
                return channel_list_3;
            }
        }
    }

    public static class PowerInfo implements Serializable {
        private String band_width;
        private String net_mode_sup;
        /**
         * power_start and power_end, and rssi_lower_limit and rssi_upper_limit, are stored as
         * given. Nothing here checks that start is at most end or that lower is at most upper.
         */
        private int power_start;
        private int power_end;
        private int rssi_lower_limit;
        private int rssi_upper_limit;

        public String getBand_width() {
            return band_width;
        }

        public String getNet_mode_sup() {
            return net_mode_sup;
        }

        public int getPower_start() {
            return power_start;
        }

        /**
         * The range setters overwrite the limits on this very object. Everyone who holds the same
         * PowerInfo sees the change.
         */
        public void setPower_start(int power_start) {
            this.power_start = power_start;
        }

        public int getPower_end() {
            return power_end;
        }

        public void setPower_end(int power_end) {
            this.power_end = power_end;
        }

        public int getRssi_lower_limit() {
            return rssi_lower_limit;
        }

        public void setRssi_lower_limit(int rssi_lower_limit) {
            this.rssi_lower_limit = rssi_lower_limit;
        }

        public int getRssi_upper_limit() {
            return rssi_upper_limit;
        }

        public void setRssi_upper_limit(int rssi_upper_limit) {
            this.rssi_upper_limit = rssi_upper_limit;
        }
    }

    public static class RadioNetMap implements Serializable {
        /**
         * Maps are keyed by string, and each value is a list of integers. There are only radio1
         * and radio2, while ChannelListInfo has three lists.
         */
        private Map<String, List<Integer>> radio1;
        private Map<String, List<Integer>> radio2;

        public Map<String, List<Integer>> getRadio1() {
            return radio1;
        }

        public Map<String, List<Integer>> getRadio2() {
            return radio2;
        }
    }

    public static class BandwidthChannel implements Serializable {
        private String country_code;
        private String area;
        /**
         * Keys are Integer and values are lists of String, the reverse of RadioNetMap's string
         * keys with Integer lists. The dfs maps are held apart from channel_map_1 and
         * channel_map_2, so the plain and dfs entries for one key come from different getters.
         */
        private Map<Integer, List<String>> channel_map_1;
        private Map<Integer, List<String>> channel_map_2;
        private Map<Integer, List<String>> dfs_channel_map_1;
        private Map<Integer, List<String>> dfs_channel_map_2;

        public String getCountry_code() {
            return country_code;
        }

        public String getArea() {
            return area;
        }

        public Map<Integer, List<String>> getChannel_map_1() {
            return channel_map_1;
        }

        public Map<Integer, List<String>> getChannel_map_2() {
            return channel_map_2;
        }

        public Map<Integer, List<String>> getDfs_channel_map_1() {
            return dfs_channel_map_1;
        }

        public Map<Integer, List<String>> getDfs_channel_map_2() {
            return dfs_channel_map_2;
        }
    }
}
