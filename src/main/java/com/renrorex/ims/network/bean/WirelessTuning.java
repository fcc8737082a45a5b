/*
 * Empty subtype that adds no fields to BaseResponse.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class WirelessTuning extends BaseResponse implements Serializable {
}
