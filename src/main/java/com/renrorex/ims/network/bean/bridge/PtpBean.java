package com.renrorex.ims.network.bean.bridge;

import com.renrorex.ims.network.bean.BaseResponse;

public class PtpBean extends BaseResponse {
}
