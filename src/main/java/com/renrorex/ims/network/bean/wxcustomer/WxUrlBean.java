/*
 * Answer of ICloudService.getWxCustomerUrl; it adds no fields to BaseResponse.
 */
package com.renrorex.ims.network.bean.wxcustomer;

import com.renrorex.ims.network.bean.BaseResponse;

public class WxUrlBean extends BaseResponse {
}
