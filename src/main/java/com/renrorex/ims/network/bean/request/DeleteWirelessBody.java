/*
 * Request payload of a uid string and an int id, both set once by the constructor.
 */
package com.renrorex.ims.network.bean.request;

public class DeleteWirelessBody {
    private String uid;
    private int id;

    public DeleteWirelessBody(String uid, int id) {
        this.uid = uid;
        this.id = id;
    }
}
