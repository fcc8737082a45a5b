/*
 * The screen side of MeshWirelessPresenter. It receives the cloud list, the device-stored list and
 * a finished delete from either.
 */
package com.renrorex.ims.activity.mesh.wireless

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.LocalWifiList
import com.renrorex.ims.network.bean.NewWirelessCfg

interface MeshWirelessView : LoadingView {
    fun onCloudWifiListLoaded(wirelessCfg: NewWirelessCfg)

    fun onLocalWifiListLoaded(localWifiList: LocalWifiList)

    fun deleteSuccess()
}
