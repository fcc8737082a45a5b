/*
 * Response that lists remote devices in two lists, managed and not active, plus overflowFlag. Each
 * list is returned as stored, or null if never set, and overflowFlag reads false when never set.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RemoteAllDevice extends BaseResponse implements Serializable {
    private ArrayList<RemoteDeviceBean> managedDevs;
    private ArrayList<RemoteDeviceBean> notActiveDevs;
    private boolean overflowFlag;

    public ArrayList<RemoteDeviceBean> getManagedDevs() {
        return managedDevs;
    }

    public ArrayList<RemoteDeviceBean> getNotActiveDevs() {
        return notActiveDevs;
    }

    public boolean getOverflowFlag() {
        return overflowFlag;
    }
}
