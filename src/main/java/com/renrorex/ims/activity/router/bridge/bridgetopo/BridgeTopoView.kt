/*
 * Callbacks the bridge topology presenter drives: the polled detail or its error code, and the
 * result of saving a remark.
 */
package com.renrorex.ims.activity.router.bridge.bridgetopo

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.response.MaintainListResp

interface BridgeTopoView : LoadingView {
    fun showDetail(maintain: MaintainListResp.MaintainBean?)
    fun showDetailError(errorCode: Int)
    fun showBridgeName(bridgeName: String?)
    fun showRemarkError(errorCode: Int)
}
