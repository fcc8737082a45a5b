/*
 * Request holding an Integer array of sgid values. The array is stored as passed, without copying.
 */
package com.renrorex.ims.network.bean.account;

public class DelPlanBody {
    private Integer[] sgid;

    public void setSgid(Integer[] sgid) {
        this.sgid = sgid;
    }
}
