/*
 * A BaseResponse subtype that adds no fields or methods of its own.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class GlobalRfResponse extends BaseResponse implements Serializable {
}
