/*
 * Presenter that fetches the list of accounts sharing the current project and deletes one share.
 * It passes each outcome to the ShareProjectView attached in the constructor. Every callback
 * checks isAttachView before it touches the view. deleteShare reports only success or failure and
 * leaves any reload to the view.
 */
package com.renrorex.ims.activity.homepage.project.share

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.SharedInfoResponse
import com.renrorex.ims.network.retrofit.NetworkHelper
import network.ApiCallback

/**
 * Loads the accounts the current project is shared with and removes one of them. The list is
 * reloaded each time the screen comes back to the foreground.
 */
class ShareProjectPresenter(view: ShareProjectView) : BasePresenter<ShareProjectView>() {

    init {
        attachView(view)
    }

    fun getShareProjectList() {
        mRequestManager.getSharedListByProject2(object : ApiCallback<SharedInfoResponse>() {
            override fun onSuccess(result: SharedInfoResponse) {
                if (isAttachView) view.onShareListLoaded(result)
            }

            override fun onFailure(code: Int) {
                if (isAttachView) view.onShareListFailed(code)
            }
        })
    }

    fun deleteShare(human: String) {
        // The project id is read from NetworkHelper when the call is made, so the share removed
        // belongs to whichever project is current at that moment.
        mRequestManager.deleteShareProjectByHuman(NetworkHelper.getInstance().projectId, human,
            object : ApiCallback<BaseResponse>() {
                override fun onSuccess(result: BaseResponse) {
                    if (isAttachView) view.onDeleteSucceeded()
                }

                override fun onFailure(code: Int) {
                    if (isAttachView) view.onDeleteFailed(code)
                }
            })
    }

    override fun onResume() {
        super.onResume()
        getShareProjectList()
    }
}
