/*
 * Response carrying one integer work mode, which Gson reads from the JSON key work_mode into a
 * camel-case field.
 */
package com.renrorex.ims.network.bean.mesh;

import com.google.gson.annotations.SerializedName;

import com.renrorex.ims.network.bean.BaseResponse;

public class MeshWorkMode extends BaseResponse {

    @SerializedName("work_mode")
    private int workMode;

    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }

    public int getWorkMode() {
        return workMode;
    }
}
