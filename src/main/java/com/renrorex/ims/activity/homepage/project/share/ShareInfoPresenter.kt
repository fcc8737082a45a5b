/*
 * Loads the sharing list for a share-info screen and sends add-account requests, reporting results
 * to the ShareInfoView attached in the constructor. Both list callbacks check isAttachView, so a
 * list response that arrives after detaching is dropped. The add-account success callback checks
 * it too.
 */
package com.renrorex.ims.activity.homepage.project.share

import app.db.AppPreferences
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.constant.ErrorCode
import network.ApiCallback
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.SharedInfoResponse
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.network.retrofit.RequestManager

class ShareInfoPresenter(view: ShareInfoView) : BasePresenter<ShareInfoView>() {

    init {
        attachView(view)
    }

    /**
     * Sends the account and the current manage mode to RequestManager's deleteShareProjectByHuman.
     * An account that does not already start with "+", the default code and a space gets that
     * prefix. Failures that ErrorCode.isCommonError accepts are not shown.
     */
    fun addAccount(account: String) {
        RequestManager.getInstance().deleteShareProjectByHuman(
            NetworkHelper.getInstance().manageMode, if (!account.startsWith("+" + AppPreferences.getDefaultCountryCode() + " ")) {
                "+" + AppPreferences.getDefaultCountryCode() + " " + account
            } else {
                account
            }, object : ApiCallback<BaseResponse>() {
                override fun onFailure(code: Int) {
                    if (!ErrorCode.isCommonError(code)) {
                        view.showAddAccountFailed(code)
                    }
                }

                override fun onSuccess(result: BaseResponse) {
                    if (isAttachView){
                        view.showAddAccountSuccess()
                    }
                }
            })
    }

    fun loadSharedInfo() {
        mRequestManager.getSharedListByProject2(object : ApiCallback<SharedInfoResponse>() {
            override fun onSuccess(result: SharedInfoResponse) {
                if (isAttachView) {
                    view.showSharedInfo(result)
                }
            }

            override fun onFailure(code: Int) {
                if (isAttachView) {
                    view.showSharedInfoFailed(code)
                }
            }
        })
    }

    /**
     * super runs first, then the list is reloaded, so the list is fetched again each time the
     * presenter resumes.
     */
    override fun onResume() {
        super.onResume()
        loadSharedInfo()
    }
}
