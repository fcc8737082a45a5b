/*
 * A BaseResponse subtype that declares nothing beyond what it inherits.
 */
package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class DevWifiCfg extends BaseResponse implements Serializable {
}
