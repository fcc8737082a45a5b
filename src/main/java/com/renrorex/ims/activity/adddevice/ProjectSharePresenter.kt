package com.renrorex.ims.activity.adddevice

import app.db.AppPreferences
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.AddDevToProjectBody
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.ClearLocalBean
import com.renrorex.ims.network.bean.NewWirelessCfg
import com.renrorex.ims.network.bean.RouterBean
import com.renrorex.ims.network.bean.mesh.GuideDoneStatusBean
import com.renrorex.ims.network.retrofit.NetworkHelper
import network.ApiCallback

/**
 * Adds the devices found on the LAN to the current project: checks a wireless router's setup
 * guide, checks the project's Wi-Fi before APs and wireless routers join, clears the
 * devices' own Wi-Fi on request and sends the add request.
 */
class ProjectSharePresenter(view: GuideView) : BasePresenter<GuideView>() {

    init {
        attachView(view)
    }

    fun checkWrouter(router: RouterBean) {
        NetworkHelper.getInstance().setCurrentRouter(router)
        mRequestManager.getGuideDoneStatus2(object : ApiCallback<GuideDoneStatusBean>() {
            override fun onSuccess(result: GuideDoneStatusBean) {
                if (isAttachView) view.onRouterSelected(result.has_guide_done == 1, router)
            }

            override fun onFailure(code: Int) {
                if (isAttachView) view.onRequestFinished()
            }
        })
    }

    /** Counts the project's main, non-guest SSIDs: none opens the Wi-Fi form, else the devices' own Wi-Fi may clash with them. */
    fun showConflictHint() {
        mRequestManager.getNewWirelessList2(object : ApiCallback<NewWirelessCfg>() {
            override fun onSuccess(result: NewWirelessCfg) {
                val main = result.data.orEmpty().filter { it.tag == 1 && it.guest_tag == 0 }
                if (isAttachView) view.onDeviceAddResult(main.size, main.lastOrNull()?.ssid ?: "")
            }

            override fun onFailure(code: Int) {
                // Without the list the add goes ahead unchecked.
                if (isAttachView) view.onDeviceAddResult(-1, "")
            }
        })
    }

    fun clearLocal(body: ClearLocalBean) {
        mRequestManager.clearLocalWifi(body, object : ApiCallback<BaseResponse>() {
            override fun onSuccess(result: BaseResponse) {
                if (isAttachView) view.onConfirmDialogResult(true)
            }

            override fun onFailure(code: Int) {
                if (isAttachView) view.onRequestFinished()
            }
        })
    }

    fun addDevices(routers: List<RouterBean>) {
        val devices = routers.map { AddDevToProjectBody.SnModelBean(it.sn, it.product) }
        mRequestManager.addDeviceToProject2(AppPreferences.getCurManageProjectId(), devices,
            object : ApiCallback<BaseResponse>() {
                override fun onSuccess(result: BaseResponse) {
                    if (isAttachView) view.onAddNumberChanged(routers.size)
                }

                override fun onFailure(code: Int) {
                    if (isAttachView) view.onAddNumberChanged(0)
                }
            })
    }
}
