/*
 * Callbacks through which IpConfigPresenter reports a failed or successful IP change.
 */
package com.renrorex.ims.activity.router.apdetail.ipconfig

import com.renrorex.ims.base.LoadingView

interface IpConfigView : LoadingView {
    fun onError(code: Int)
    fun setSuccess()
}
