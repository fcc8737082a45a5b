/*
 * Adds no fields to BaseResponse, so it holds only what BaseResponse declares.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class RemoteLotCheckResp extends BaseResponse implements Serializable {
}
