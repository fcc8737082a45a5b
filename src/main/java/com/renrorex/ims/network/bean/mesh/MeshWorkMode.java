package com.renrorex.ims.network.bean.mesh;

import S2.c_2;

import com.renrorex.ims.network.bean.BaseResponse;

/**
 * Carries only workMode, which is 0 unless set.
 */
public class MeshWorkMode extends BaseResponse {

    @c_2("work_mode")
    private int workMode;

    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }

    public int getWorkMode() {
        return workMode;
    }
}
