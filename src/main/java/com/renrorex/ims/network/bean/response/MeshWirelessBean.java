/*
 * A Serializable BaseResponse with an empty nested InfoBean and no fields of its own.
 */
package com.renrorex.ims.network.bean.response;

import com.renrorex.ims.network.bean.BaseResponse;

import java.io.Serializable;

public class MeshWirelessBean extends BaseResponse implements Serializable {

    public static class InfoBean implements Serializable {
    }
}
