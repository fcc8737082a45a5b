/*
 * Adds no fields to BaseResponse; it serves as its own response type.
 */
package com.renrorex.ims.network.bean.account;

import com.renrorex.ims.network.bean.BaseResponse;

public class ProductLibBean extends BaseResponse {
}
