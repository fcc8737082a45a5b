/*
 * Sends a feedback text under the package info title through the shared request manager. The
 * outcome goes back to the caller through the two lambdas, not through the attached view.
 */
package com.renrorex.ims.activity.tool.querypackage

import com.renrorex.ims.R
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.account.FeedbackResponse
import network.ApiCallback

/** Sends the user's remarks on a package's data to the feedback server. */
class PackageInfoPresenter(view: PackageInfoView) : BasePresenter<PackageInfoView>() {
    init {
        attachView(view)
    }

    fun submitFeedback(content: String, onSuccess: () -> Unit, onFail: (Int) -> Unit) {
        // Only the title and content are filled; the other two text arguments are empty and the
        // attachment list is empty.
        mRequestManager.uploadFeedback(
            mApp.getString(R.string.title_packageInfo), "", content, "", ArrayList(),
            object : ApiCallback<FeedbackResponse>() {
                override fun onFailure(code: Int) {
                    onFail(code)
                }

                override fun onSuccess(response: FeedbackResponse) {
                    onSuccess()
                }
            })
    }
}
