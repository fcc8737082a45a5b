/*
 * Adds no fields to BaseResponse, so it carries only the shared response fields.
 */
package com.renrorex.ims.network.bean.mesh;

import com.renrorex.ims.network.bean.BaseResponse;

public class MeshIdBean extends BaseResponse {
}
