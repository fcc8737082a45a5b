/*
 * Per-device SSID listing: data holds one DevWifi per device with its identity, status, manage
 * mode, an edited flag and a WifiInfo. WifiInfo splits the SSIDs into radio1, radio2 and radio3
 * lists of Ssid.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.List;

public class LocalWifiList extends BaseResponse implements Serializable {
    private List<DevWifi> data;

    public List<DevWifi> getData() {
        return data;
    }

    public static class DevWifi implements Serializable {
        private String sn;
        private String name;
        private String type;
        private String model;
        private String mesh_id;
        private int status;
        private int manage_mode;
        /**
         * Read through getEdited(), not isEdited(), as with first_nw below.
         */
        private boolean edited;
        private WifiInfo info;

        public String getSn() {
            return sn;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getModel() {
            return model;
        }

        public String getMesh_id() {
            return mesh_id;
        }

        public int getStatus() {
            return status;
        }

        public int getManage_mode() {
            return manage_mode;
        }

        public boolean getEdited() {
            return edited;
        }

        public WifiInfo getInfo() {
            return info;
        }
    }

    /**
     * WifiInfo and Ssid are nested in LocalWifiList itself, not in DevWifi, so other code refers
     * to them as LocalWifiList.WifiInfo and LocalWifiList.Ssid.
     */
    public static class WifiInfo implements Serializable {
        /**
         * A radio list that nothing fills stays null rather than empty, so check each one before
         * iterating.
         */
        private List<Ssid> radio1;
        private List<Ssid> radio2;
        private List<Ssid> radio3;

        public List<Ssid> getRadio1() {
            return radio1;
        }

        public List<Ssid> getRadio2() {
            return radio2;
        }

        public List<Ssid> getRadio3() {
            return radio3;
        }
    }

    public static class Ssid implements Serializable {
        private String ssid;
        /**
         * ssididx is an int position and first_nw a boolean; they default to 0 and false when
         * unset.
         */
        private int ssididx;
        private boolean first_nw;

        public String getSsid() {
            return ssid;
        }

        public int getSsididx() {
            return ssididx;
        }

        public boolean getFirst_nw() {
            return first_nw;
        }
    }
}
