package com.renrorex.ims.activity.homepage.project.share

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.SharedInfoResponse

/**
 * Results for the list of accounts a project is shared with. Failure callbacks receive the
 * request's error code.
 */
interface ShareProjectView : LoadingView {
    fun onShareListLoaded(result: SharedInfoResponse)

    fun onShareListFailed(resCode: Int)

    fun onDeleteSucceeded()

    fun onDeleteFailed(resCode: Int)
}
