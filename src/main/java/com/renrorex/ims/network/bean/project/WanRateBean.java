/*
 * A BaseResponse holding a list of time strings and two lists of Long rates, up and down; nothing
 * here ties their lengths together.
 */
package com.renrorex.ims.network.bean.project;

import com.renrorex.ims.network.bean.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class WanRateBean extends BaseResponse {
    private ArrayList<String> historyTime;
    private List<Long> upRate;
    private List<Long> downRate;

    public ArrayList<String> getHistoryTime() {
        return historyTime;
    }

    public List<Long> getUpRate() {
        return upRate;
    }

    public List<Long> getDownRate() {
        return downRate;
    }
}
