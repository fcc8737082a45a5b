package com.renrorex.ims.activity.tool.cmd

/** Where a console session connects; the user name and password are used by SSH only. */
class HostBean(val ip: String, val port: Int, val userName: String = "", val pwd: String = "")
