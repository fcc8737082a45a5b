/*
 * Response with no fields of its own, so only the inherited resp_code is read from it.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class AllRfResponse extends BaseResponse implements Serializable {
}
