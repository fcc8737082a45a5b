/*
 * Results of the manage IP save that IpSetActivity shows.
 */
package com.renrorex.ims.activity.router.bridge.ipset

import com.renrorex.ims.base.LoadingView

interface IpSetView : LoadingView {
    fun showError(errorCode: Int)
    fun setSuccess()
}
