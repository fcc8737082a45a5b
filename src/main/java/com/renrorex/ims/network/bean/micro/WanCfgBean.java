/*
 * Adds no members to those BaseResponse provides.
 */
package com.renrorex.ims.network.bean.micro;

import com.renrorex.ims.network.bean.BaseResponse;

public class WanCfgBean extends BaseResponse {
}
