package com.renrorex.ims.network.bean.account;

import com.renrorex.ims.network.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class APPVerLogBean extends BaseResponse {
    public List<AppVerInfo> app_ver_info;

    public static class AppVerInfo implements Serializable {
    }
}
