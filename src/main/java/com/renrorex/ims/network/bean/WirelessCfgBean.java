/*
 * Empty subtype that adds no fields to BaseResponse.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class WirelessCfgBean extends BaseResponse implements Serializable {
}
