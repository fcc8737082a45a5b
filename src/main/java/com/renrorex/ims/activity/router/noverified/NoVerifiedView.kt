/*
 * Callbacks through which the presenter hands the screen the pending-activation list, the
 * discovered devices and the outcome of an activation request.
 */
package com.renrorex.ims.activity.router.noverified

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.ProjectNoActivation
import com.renrorex.ims.network.bean.response.MaintainListResp.MaintainBean

/**
 * Extends LoadingView; the activity stores the showDevList result and reads it during the next
 * showNoActivation call.
 */
interface NoVerifiedView : LoadingView {

    /**
     * 待激活设备列表
     * @param noVerifiedList ProjectNoActivation
     */
    fun showNoActivation(noVerifiedList: ProjectNoActivation)

    /**
     * 发现设备列表
     * @param devList List<MaintainBean>
     */
    fun showDevList(devList: List<MaintainBean>)

    /**
     * 激活设备设备成功
     */
    fun onActivationSuccess()

    /**
     * 激活设备设备失败
     */
    fun onActivationFailed(errCode:Int)
}
