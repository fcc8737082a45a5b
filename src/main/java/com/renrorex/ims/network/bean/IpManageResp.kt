package com.renrorex.ims.network.bean

/** An AP's management address. */
data class IpManageResp(
    var admin_ip: String = "",
    var admin_mask: String = "",
) : BaseResponse()
