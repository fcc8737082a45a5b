/*
 * Holds a list of time labels and four Integer lists of client counts, all read through getters
 * only.
 */
package com.renrorex.ims.network.bean.project;

import com.renrorex.ims.network.bean.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class HistoryClientNum extends BaseResponse {
    /**
     * historyTime is declared as an ArrayList while the count lists are declared as List, so
     * getHistoryTime returns the concrete type.
     */
    private ArrayList<String> historyTime;
    private List<Integer> wirelessNum;
    /**
     * Elements are Integer objects, so unboxing a null element to int throws NullPointerException.
     */
    private List<Integer> totalNum;
    private List<Integer> two_four_num;
    private List<Integer> fifth_g_num;

    public ArrayList<String> getHistoryTime() {
        return historyTime;
    }

    public List<Integer> getWirelessNum() {
        return wirelessNum;
    }

    public List<Integer> getTotalNum() {
        return totalNum;
    }

    public List<Integer> getTwo_four_num() {
        return two_four_num;
    }

    public List<Integer> getFifth_g_num() {
        return fifth_g_num;
    }
}
