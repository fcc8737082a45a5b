package com.renrorex.ims.network.bean.poe;

import com.renrorex.ims.network.bean.BaseResponse;

public class PoeBean extends BaseResponse {
}
