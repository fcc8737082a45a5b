/*
 * A BaseResponse subtype that adds no fields or methods of its own.
 */
package com.renrorex.ims.network.bean.project;

import com.renrorex.ims.network.bean.BaseResponse;

public class ProjectOverView extends BaseResponse {
}
