/*
 * Sends project-sharing requests for a share-editing screen and reports each outcome to the
 * EditShareProjectView attached in the constructor. Each public method builds or adjusts its
 * request and hands it to a request manager or to the cloud API helper. Each method answers
 * through one pair of view callbacks: add-account, WeChat link or share. Phone-style identifiers
 * are sent with the default country code in front as "+code ", unless they already start with it.
 * Several callbacks check isAttachView first, so a response that arrives after the view is
 * detached is dropped there.
 */
package com.renrorex.ims.activity.homepage.project.share

import app.db.AppPreferences
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.constant.ErrorCode
import network.ApiCallback
import network.NetworkCallHelper
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.WechatInviteBody
import com.renrorex.ims.network.bean.WechatInviteResp
import com.renrorex.ims.network.bean.project.ShareProjectBody
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.network.retrofit.RequestManager

class EditShareProjectPresenter(view: EditShareProjectView) : BasePresenter<EditShareProjectView>() {

    init {
        attachView(view)
    }

    /**
     * Sends the account and the current manage mode to RequestManager's deleteShareProjectByHuman,
     * and reports the result through the add-account callbacks. The prefix test matches only "+",
     * the default code and one space. With code 44, "5551234" is sent as "+44 5551234", while "+44
     * 5551234" is sent unchanged.
     */
    fun inviteAccount(account: String) {
        RequestManager.getInstance().deleteShareProjectByHuman(
            NetworkHelper.getInstance().manageMode, if (!account.startsWith("+" + AppPreferences.getDefaultCountryCode() + " ")) {
                "+" + AppPreferences.getDefaultCountryCode() + " " + account
            } else {
                account
            }, object : ApiCallback<BaseResponse>() {
                override fun onFailure(code: Int) {
                    // Codes that ErrorCode.isCommonError accepts are not passed to the view; any
                    // other code is.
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

    /**
     * Asks the cloud API for a WeChat invite for the given body and passes the returned uuid to
     * the view. On failure the error code is dropped, and the same view method gets an empty
     * string instead.
     */
    fun fetchWechatInviteLink(body: WechatInviteBody) {
        NetworkCallHelper.cloudApi().call({
            it.getWeChatInvite(body)
        }, { data: WechatInviteResp ->
            if (isAttachView){
                view.showWechatInviteLink(data.uuid)
            }
        }, { _: Int ->
            if (isAttachView){
                view.showWechatInviteLink("")
            }

        })
    }



    /**
     * Prefixes the default country code onto body.human in place, so the caller's body object
     * changes too. The body is then sent through changeProjectPermission.
     */
    fun shareProject(shareProjectBody: ShareProjectBody) {
        val human = shareProjectBody.human
        if (!human.startsWith("+" + AppPreferences.getDefaultCountryCode() + " ")) {
            shareProjectBody.human = "+" + AppPreferences.getDefaultCountryCode() + " " + shareProjectBody.human
        }
        mRequestManager.changeProjectPermission(shareProjectBody, object : ApiCallback<BaseResponse>() {
            override fun onFailure(code: Int) {
                view?.showShareFailed(code)
            }

            override fun onSuccess(result: BaseResponse) {
                view?.showShareSuccess()
            }
        })
    }

    /**
     * Prefixes human the same way as shareProject, but sends the body to the request manager's
     * shareProject request. Both methods report through showShareSuccess and showShareFailed, so
     * the view cannot tell which one ran.
     */
    fun shareProjectDirect(shareProjectBody: ShareProjectBody) {
        val human = shareProjectBody.human
        if (!human.startsWith("+" + AppPreferences.getDefaultCountryCode() + " ")) {
            shareProjectBody.human = "+" + AppPreferences.getDefaultCountryCode() + " " + shareProjectBody.human
        }
        mRequestManager.shareProject(shareProjectBody, object : ApiCallback<BaseResponse>() {
            override fun onFailure(code: Int) {
                view?.showShareFailed(code)
            }

            override fun onSuccess(result: BaseResponse) {
                view?.showShareSuccess()
            }
        })
    }


}
