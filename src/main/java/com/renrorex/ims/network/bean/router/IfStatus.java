/*
 * Serializable holder for a list of DevicePort records. Only a getter exposes the list, while each
 * DevicePort has public fields that any code can read or write directly.
 */
package com.renrorex.ims.network.bean.router;

import java.io.Serializable;
import java.util.List;

public class IfStatus implements Serializable {
    private List<DevicePort> devicePort;

    public List<DevicePort> getDevicePort() {
        return devicePort;
    }

    public static class DevicePort implements Serializable {
        public String portName;
        public String portNum;
        public String name;
        public String ip;
        public String aggGroup;
        public boolean isConnect;
        public int speedType;
        public int portType;
        public int portSpfType;
        public int status;
        public int vlan;
        public int type;
        public List<Integer> lan;
    }
}
