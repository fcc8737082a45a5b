package app.wireless

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.WifiDevInfo

/**
 * The Wi-Fi step after adding devices, told what WirelessSettingPresenter saved or loaded.
 */
interface WirelessSettingView : LoadingView {
    fun onSaveEnabled(enable: Boolean)

    fun finishWithResult(finish: Boolean)

    fun onRouterDevicesLoaded(mRouterDevs: List<WifiDevInfo>)
}
