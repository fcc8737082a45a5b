package com.renrorex.ims.network.bean;

import java.io.Serializable;

public class WifiTimingResponse extends BaseResponse implements Serializable {
}
