/*
 * A BaseResponse subtype that declares nothing of its own.
 */
package com.renrorex.ims.network.bean.response;

import com.renrorex.ims.network.bean.BaseResponse;

public class DeviceModeBean extends BaseResponse {
}
