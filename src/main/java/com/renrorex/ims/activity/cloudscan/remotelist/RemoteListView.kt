/*
 * Callbacks through which the presenter hands the screen its loaded device snapshot and reports
 * completed clear and not-activation requests.
 */
package com.renrorex.ims.activity.cloudscan.remotelist

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.RemoteAllDevice

interface RemoteListView : LoadingView {
    fun onDeviceLoaded(remoteAllDevice: RemoteAllDevice)
    fun onClearRemoteSuccess()
    fun onNoActivationSuccess()
}
