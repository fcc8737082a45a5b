/*
 * A BaseResponse whose result is a list of MaintainBean device records. Each record holds
 * identity, address, radio, status and upgrade values, an optional BridgeDetail link report, wifi
 * and radio_rule objects, and child_nodes, a list of further MaintainBean records, so the data
 * nests as a tree. MaintainBean and BridgeDetail implement Serializable. Only light_status and
 * bridgeChild have setters; every other value keeps what it was filled with.
 */
package com.renrorex.ims.network.bean.response;

import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.BridgeWifi;
import com.renrorex.ims.network.bean.RfRule;

import java.io.Serializable;
import java.util.List;

public class MaintainListResp extends BaseResponse {
    /**
     * Null until filled, so check it before iterating; the getter returns this same list.
     */
    private List<MaintainBean> result;

    public List<MaintainBean> getResult() {
        return result;
    }

    /**
     * Java serialization walks every non-transient field, so writing one record also writes its
     * bridge_detail, wifi, radio_rule and whole child_nodes subtree.
     */
    public static class MaintainBean implements Serializable {
        private String sn;
        private String devName;
        private String devType;
        private String localSn;
        private String mac;
        private String manageIp;
        private String manageMask;
        private String mode;
        private String softVer;
        private String ver;
        private String desc;
        private String subType;
        private String runTime;
        private String bridge_name;
        /**
         * A plain string kept apart from the wifi object; nothing here keeps the two in step.
         */
        private String bridge_wifi;
        /**
         * Bandwidth, channel and power for the 2G and first 5G radio arrive as strings and need
         * parsing before arithmetic, while the matching enable flags below are ints.
         */
        private String bandwidth2G;
        private String bandwidth5G1;
        private String channel2G;
        private String channel5G1;
        private String power2G;
        private String power5G1;
        private int cloud_rf_optimize_support;
        /**
         * This and the int codes after it default to 0 when never filled, so in this class 0
         * cannot be told apart from a missing value.
         */
        private int status;
        private int nodeType;
        private int manageMode;
        private int ver_type;
        private int newVer;
        private int workMode;
        private int isReboot;
        private int wholeUpgradeStatus;
        private int is_going_online;
        private int total_user_sum;
        /**
         * Used and unused port counts are separate fields, so a total has to be summed; for
         * example, 3 used plus 5 unused gives 8.
         */
        private int use_port_num;
        private int un_use_port_num;
        private int radioEnable2G;
        private int radioEnable5G1;
        /**
         * Can be overwritten locally through setLight_status, so after a change it no longer
         * matches what was received.
         */
        private int light_status;
        private long devTiming;
        /**
         * False by default; setBridgeChild is the only way to change it after filling.
         */
        private boolean bridgeChild;
        /**
         * Null until filled; read its distance or rates only after a null check.
         */
        private BridgeDetail bridge_detail;
        /**
         * Same type as the record itself, so children may hold children of their own; code walking
         * it has to handle a null list at each level.
         */
        private List<MaintainBean> child_nodes;
        /** A CPE's own Wi-Fi and radio settings, as the bridge topology read gives them. */
        private BridgeWifi wifi;
        private RfRule radio_rule;

        public String getSn() {
            return sn;
        }

        public String getDevName() {
            return devName;
        }

        public String getDevType() {
            return devType;
        }

        public String getLocalSn() {
            return localSn;
        }

        public String getMac() {
            return mac;
        }

        public String getManageIp() {
            return manageIp;
        }

        public String getManageMask() {
            return manageMask;
        }

        public String getMode() {
            return mode;
        }

        public String getSoftVer() {
            return softVer;
        }

        public String getVer() {
            return ver;
        }

        public String getDesc() {
            return desc;
        }

        public String getSubType() {
            return subType;
        }

        public String getRunTime() {
            return runTime;
        }

        public String getBridge_name() {
            return bridge_name;
        }

        public String getBridge_wifi() {
            return bridge_wifi;
        }

        public String getBandwidth2G() {
            return bandwidth2G;
        }

        public String getBandwidth5G1() {
            return bandwidth5G1;
        }

        public String getChannel2G() {
            return channel2G;
        }

        public String getChannel5G1() {
            return channel5G1;
        }

        public String getPower2G() {
            return power2G;
        }

        public String getPower5G1() {
            return power5G1;
        }

        public int getCloud_rf_optimize_support() {
            return cloud_rf_optimize_support;
        }

        public int getStatus() {
            return status;
        }

        public int getNodeType() {
            return nodeType;
        }

        public int getManageMode() {
            return manageMode;
        }

        public int getVer_type() {
            return ver_type;
        }

        public int getNewVer() {
            return newVer;
        }

        public int getWorkMode() {
            return workMode;
        }

        public int getIsReboot() {
            return isReboot;
        }

        public int getWholeUpgradeStatus() {
            return wholeUpgradeStatus;
        }

        public int getIs_going_online() {
            return is_going_online;
        }

        public int getTotal_user_sum() {
            return total_user_sum;
        }

        public int getUse_port_num() {
            return use_port_num;
        }

        public int getUn_use_port_num() {
            return un_use_port_num;
        }

        public int getRadioEnable2G() {
            return radioEnable2G;
        }

        public int getRadioEnable5G1() {
            return radioEnable5G1;
        }

        public int getLight_status() {
            return light_status;
        }

        public void setLight_status(int light_status) {
            this.light_status = light_status;
        }

        public long getDevTiming() {
            return devTiming;
        }

        public boolean isBridgeChild() {
            return bridgeChild;
        }

        public void setBridgeChild(boolean bridgeChild) {
            this.bridgeChild = bridgeChild;
        }

        public BridgeDetail getBridge_detail() {
            return bridge_detail;
        }

        /**
         * Returns the stored list itself, so changes made through it show up in this record.
         */
        public List<MaintainBean> getChild_nodes() {
            return child_nodes;
        }

        public BridgeWifi getWifi() {
            return wifi;
        }

        public RfRule getRadio_rule() {
            return radio_rule;
        }
    }

    /**
     * Link report for one bridge: distance is a double, the throughput counters and duration are
     * longs, and tx_rate and rx_rate are strings.
     */
    public static class BridgeDetail implements Serializable {
        private double distance;
        private int signal;
        private int bandwidth;
        private int channel;
        private String tx_rate;
        private String rx_rate;
        private long duration;
        private long up_throughput;
        private long down_throughput;

        public double getDistance() {
            return distance;
        }

        public int getSignal() {
            return signal;
        }

        public int getBandwidth() {
            return bandwidth;
        }

        public int getChannel() {
            return channel;
        }

        public String getTx_rate() {
            return tx_rate;
        }

        public String getRx_rate() {
            return rx_rate;
        }

        public long getDuration() {
            return duration;
        }

        public long getUp_throughput() {
            return up_throughput;
        }

        public long getDown_throughput() {
            return down_throughput;
        }
    }
}
