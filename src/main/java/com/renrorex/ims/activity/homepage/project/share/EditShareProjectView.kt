/*
 * Callbacks through which EditShareProjectPresenter reports share, add-account and WeChat
 * invite-link results to its screen.
 */
package com.renrorex.ims.activity.homepage.project.share

import com.renrorex.ims.base.LoadingView

interface EditShareProjectView : LoadingView {
    fun showShareSuccess()
    fun showShareFailed(code: Int)
    fun showAddAccountSuccess()
    fun showAddAccountFailed(code: Int)
    fun showWechatInviteLink(uuid: String)
}
