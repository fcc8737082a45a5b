/*
 * Callbacks SpeedTestPresenter uses to report Wi-Fi state, the chosen router and a stopped test.
 */
package speedtest

import android.net.wifi.WifiInfo
import com.renrorex.ims.base.LoadingView
import com.renrorex.speedtestlibrary.bean.RouterBean

interface SpeedTestView : LoadingView {

    fun onWifiConnected(wifi: WifiInfo)

    fun onWifiDisconnected()

    fun onRouterSelected(router: RouterBean)

    fun onTestStopped()
}
