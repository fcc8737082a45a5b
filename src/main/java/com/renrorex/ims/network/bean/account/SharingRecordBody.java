/*
 * Request holding one req string, assigned only through setReq.
 */
package com.renrorex.ims.network.bean.account;

public class SharingRecordBody {
    private String req;

    public void setReq(String req) {
        this.req = req;
    }
}
