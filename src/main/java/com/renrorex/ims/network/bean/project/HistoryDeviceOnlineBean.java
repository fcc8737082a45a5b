/*
 * Holds a list of time labels with two Integer lists of device counts, devNum and offDevNum.
 */
package com.renrorex.ims.network.bean.project;

import com.renrorex.ims.network.bean.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class HistoryDeviceOnlineBean extends BaseResponse {
    private ArrayList<String> historyTime;
    /**
     * A null Integer element throws NullPointerException if it is unboxed to int.
     */
    private List<Integer> devNum;
    private List<Integer> offDevNum;

    public ArrayList<String> getHistoryTime() {
        return historyTime;
    }

    public List<Integer> getDevNum() {
        return devNum;
    }

    public List<Integer> getOffDevNum() {
        return offDevNum;
    }
}
