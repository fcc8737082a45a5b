/*
 * Callbacks a device-password screen gets for the loaded password list and for save results.
 */
package com.renrorex.ims.activity.router.devicepwd

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.DevicePwd

interface DevicePwdView : LoadingView {

    fun showPasswdList(passwdList: List<DevicePwd>)

    fun onSaveResult(result: Boolean)
}
