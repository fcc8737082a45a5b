package com.renrorex.ims.activity.cloudscan

import app.db.AppPreferences
import com.google.gson.Gson
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.constant.ErrorCode
import com.renrorex.ims.network.bean.AllSupportResponse
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.DeviceCheckBean
import com.renrorex.ims.network.bean.DeviceCheckResp
import com.renrorex.ims.network.bean.RemoteAddBean
import network.ApiCallback
import network.ErrorBodyObserver

/**
 * Cloud requests of the remote scan screens: the supported models, the device check before a
 * remote add, the add itself, and usage events.
 */
class RemoteScanPresenter(view: RemoteScanView) : BasePresenter<RemoteScanView>() {

    init {
        attachView(view)
    }

    /**
     * The list is also cached, so the next scan screen can check models before this answers.
     */
    fun loadSupportList() {
        mRequestManager.getAllSupportList(true, object : ApiCallback<AllSupportResponse>(true) {
            override fun onSuccess(result: AllSupportResponse) {
                AppPreferences.setRemoteSupportMode(Gson().toJson(result))
                view?.onSupportListLoaded(result)
                view?.onAllSupportLoaded(result)
            }

            override fun onFailure(code: Int) {
            }
        })
    }

    /**
     * The check answers with an error body: resp_code 0 means the device can be added, and any
     * other code tells why not.
     */
    fun checkDevice(bean: DeviceCheckBean) {
        mRequestManager.checkScanDevice2(bean, object : ErrorBodyObserver<DeviceCheckResp>() {
            override fun onBodyFailure(i: Int) {
                view?.navigateAfterCheck(if (ErrorCode.isExtendedCode(i)) i - 10000 else i)
                view?.onDeviceCheckPassed(i)
            }

            override fun onBodySuccess(t: DeviceCheckResp) {
                when (t.resp_code) {
                    147, 166, 174, 5002 -> {
                        view?.showCheckBindResult(t)
                        view?.onCheckBindResult(t)
                    }
                    else -> {
                        view?.showErrorCode(t.resp_code)
                        view?.onCheckError(t.resp_code)
                    }
                }
            }
        })
    }

    fun addDevice(bean: RemoteAddBean) {
        mRequestManager.doRemoteAdd2(bean, object : ApiCallback<BaseResponse>(true) {
            override fun onSuccess(result: BaseResponse) {
                view?.onAddSuccess()
            }

            override fun onFailure(code: Int) {
                view?.onCheckError(code)
            }
        })
    }

    /** Makes the project the one the cloud manages next. */
    fun saveProject(projectId: Int, type: Int) {
        mRequestManager.enterProject2(projectId, type, object : ApiCallback<BaseResponse>(true) {
            override fun onSuccess(result: BaseResponse) {
            }

            override fun onFailure(code: Int) {
            }
        })
    }

    fun trackEvent(feature: String) {
        mRequestManager.setBury2(feature, object : ApiCallback<BaseResponse>(true) {
            override fun onSuccess(result: BaseResponse) {
            }

            override fun onFailure(code: Int) {
            }
        })
    }
}
