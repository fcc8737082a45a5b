/*
 * Drives the mesh Wi-Fi tabs: it loads the cloud Wi-Fi list and the list stored on chosen devices,
 * and it deletes from either. Results go to the view only while it is attached. Every failure goes
 * to showError, which toasts only on codes ErrorCode does not class as common.
 */
package com.renrorex.ims.activity.mesh.wireless

import com.renrorex.ims.R
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.constant.ErrorCode
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.DelLocalWifiBean
import com.renrorex.ims.network.bean.DevSnList
import com.renrorex.ims.network.bean.IdBean
import com.renrorex.ims.network.bean.LocalWifiList
import com.renrorex.ims.network.bean.NewWirelessCfg
import com.renrorex.ims.widget.ToastUtils2
import network.ApiCallback

/**
 * Loads and deletes the cloud Wi-Fi list and the Wi-Fi list stored on the devices.
 */
class MeshWirelessPresenter(view: MeshWirelessView) : BasePresenter<MeshWirelessView>() {

    init {
        attachView(view)
    }

    fun getCloudWifiList() {
        mRequestManager.getNewWirelessList2(object : ApiCallback<NewWirelessCfg>() {
            override fun onSuccess(cfg: NewWirelessCfg) {
                if (isAttachView) view.onCloudWifiListLoaded(cfg)
            }

            override fun onFailure(code: Int) = showError(code)
        })
    }

    fun getLocalWifiList(devSnList: DevSnList) {
        mRequestManager.getLocalWifiList(devSnList, object : ApiCallback<LocalWifiList>() {
            override fun onSuccess(list: LocalWifiList) {
                if (isAttachView) view.onLocalWifiListLoaded(list)
            }

            override fun onFailure(code: Int) = showError(code)
        })
    }

    fun deleteCloudWifi(idBean: IdBean) {
        mRequestManager.deleteNewWireless(idBean, deleteCallback())
    }

    fun deleteLocalWifi(bean: DelLocalWifiBean) {
        mRequestManager.deleteLocalWifi(bean, deleteCallback())
    }

    /**
     * Both deletes share this callback shape, so the view gets the same deleteSuccess and cannot
     * tell which list changed.
     */
    private fun deleteCallback() = object : ApiCallback<BaseResponse>() {
        override fun onSuccess(resp: BaseResponse) {
            if (isAttachView) view.deleteSuccess()
        }

        override fun onFailure(code: Int) = showError(code)
    }

    /**
     * Codes that ErrorCode.isCommonError accepts show no toast here. Any other code gets one
     * generic message.
     */
    private fun showError(code: Int) {
        if (!ErrorCode.isCommonError(code)) {
            ToastUtils2.showToast(R.string.common_error_hint)
        }
    }
}
