/*
 * Holds the details of one NVR: identity strings, its management address and software version, and
 * four nested groups for durations, CPU and memory usage, bandwidth and PoE power. There is no
 * constructor or setter, so every field keeps its Java default (null or 0) unless it is set
 * reflectively, for example by deserialization, and callers must null-check each nested object.
 * Bandwidth uses Flow twice, once for input and once for output, and each Flow has a used and a
 * left amount.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class NVRDetail implements Serializable {
    private String name;
    private String mac;
    private String mode;
    private String uuid;
    private String soft_ver;
    private String manage_ip;
    private int ip_set_status;
    private Duration duration;
    private Usage usage;
    private Bandwidth bandwidth;
    private PoeInfo poe_power;

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public String getMode() {
        return mode;
    }

    public String getUuid() {
        return uuid;
    }

    public String getManage_ip() {
        return manage_ip;
    }

    public String getSoft_ver() {
        return soft_ver;
    }

    public int getIp_set_status() {
        return ip_set_status;
    }

    public Duration getDuration() {
        return duration;
    }

    public Usage getUsage() {
        return usage;
    }

    public Bandwidth getBandwidth() {
        return bandwidth;
    }

    public PoeInfo getPoe_power() {
        return poe_power;
    }

    /**
     * run and offline are longs, so counts above 2,147,483,647 still fit, which an int could not
     * hold.
     */
    public static class Duration implements Serializable {
        private long run;
        private long offline;

        public long getRun() {
            return run;
        }

        public long getOffline() {
            return offline;
        }
    }

    public static class Usage implements Serializable {
        private int cpu;
        private int memory;

        public int getCpu() {
            return cpu;
        }

        public int getMemory() {
            return memory;
        }
    }

    public static class Bandwidth implements Serializable {
        private Flow input;
        private Flow output;

        public Flow getInput() {
            return input;
        }

        public Flow getOutput() {
            return output;
        }
    }

    public static class Flow implements Serializable {
        private int used;
        private int left;

        public int getUsed() {
            return used;
        }

        public int getLeft() {
            return left;
        }
    }

    /**
     * Unlike the int amounts in Flow, the PoE used and left amounts are strings, so a caller that
     * wants numbers must parse them first.
     */
    public static class PoeInfo implements Serializable {
        private String used;
        private String left;

        public String getUsed() {
            return used;
        }

        public String getLeft() {
            return left;
        }
    }
}
