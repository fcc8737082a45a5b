/*
 * Declares the callbacks that ApDetailPresenter makes into the AP detail screen. Refresh, LED and
 * node removal all report failures through onActionFailed. Detail, upgrade info, upgrade, reboot,
 * name, remote web and remote password each have their own failure callback.
 */
package com.renrorex.ims.activity.router.apdetail

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.FuncSupportResp
import com.renrorex.ims.network.bean.NewDevWirelessCfg
import com.renrorex.ims.network.bean.RemotePasswordResponse
import com.renrorex.ims.network.bean.mesh.RemoteWebBean
import com.renrorex.ims.network.bean.response.MaintainListResp
import com.renrorex.ims.network.bean.router.RouterInfoBean
import com.renrorex.ims.network.bean.router.UpgradeDesBean

/** Results of the AP detail requests; failures carry the request's code. */
interface ApDetailView : LoadingView {
    fun onApDetailResult(info: RouterInfoBean?)
    fun onApDetailFailed(code: Int)
    /**
     * Called right after onApDetailResult when the detail loads; a failed load calls only
     * onApDetailFailed.
     */
    fun onLoadFinished()
    fun onMaintainStatusResult(maintainBean: MaintainListResp.MaintainBean)
    fun onFuncSupportResult(resp: FuncSupportResp?)
    fun onUpgradeInfoResult(bean: UpgradeDesBean?)
    fun onUpgradeRequestFailed(code: Int)
    fun onUpgradeFailed(ret: Int)
    fun onRebootFailed(ret: Int)
    fun onRemoveNodeSuccess()
    fun onActionFailed(code: Int)
    /**
     * Receives the device name that was set.
     */
    fun onSetNameSuccess(ssid: String?)
    fun onSetNameFailed(code: Int)
    fun onLightResult(status: Boolean)
    fun onRemoteWebResult(remoteWeb: RemoteWebBean)
    fun onRemoteWebFailed(code: Int)
    /**
     * Receives the type passed to setRemoteWeb, 1 to open or 2 to close, not a result code.
     */
    fun onSetRemoteWebResult(code: Int)
    fun onSetRemoteWebFailed(code: Int)
    fun onRemotePasswordResult(result: RemotePasswordResponse)
    fun onRemotePasswordFailed(code: Int)
    fun onWirelessConfigResult(result: NewDevWirelessCfg)
}
