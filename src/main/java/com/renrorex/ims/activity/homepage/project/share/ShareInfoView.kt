/*
 * Callbacks ShareInfoPresenter uses to show the loaded sharing list, a list-load error code, and
 * add-account results.
 */
package com.renrorex.ims.activity.homepage.project.share

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.SharedInfoResponse

interface ShareInfoView : LoadingView {
  fun showSharedInfo(response: SharedInfoResponse)

  fun showSharedInfoFailed(code: Int)

  fun showAddAccountSuccess()

  fun showAddAccountFailed(code: Int)
}
