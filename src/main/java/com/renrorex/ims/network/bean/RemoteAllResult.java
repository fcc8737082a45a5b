/*
 * Response that splits RemoteResult entries into successDevs and failedDevs. Each getter returns
 * the stored list, or null when it was never set.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RemoteAllResult extends BaseResponse implements Serializable {
    private ArrayList<RemoteResult> successDevs;
    private ArrayList<RemoteResult> failedDevs;

    public ArrayList<RemoteResult> getSuccessDevs() {
        return successDevs;
    }

    public ArrayList<RemoteResult> getFailedDevs() {
        return failedDevs;
    }
}
