/*
 * Response type that declares nothing beyond what BaseResponse provides.
 */
package com.renrorex.ims.network.bean.router;

import com.renrorex.ims.network.bean.BaseResponse;

public class IfInfoBean extends BaseResponse {
}
