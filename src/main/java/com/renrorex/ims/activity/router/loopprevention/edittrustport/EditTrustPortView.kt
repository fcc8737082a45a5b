/*
 * Callbacks through which the presenter returns switch-config load results and loop-config save
 * results to the screen.
 */
package com.renrorex.ims.activity.router.loopprevention.edittrustport

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.router.SwitchConfigBean

interface EditTrustPortView : LoadingView {
    fun onGetSwitchConfigFailed(code: Int)

    fun showSwitchConfig(result: SwitchConfigBean)

    fun onSaveConfigSuccess()

    fun onSaveConfigFailed(code: Int)
}
