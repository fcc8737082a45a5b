package vlan

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.DevVlanResponse

/** Screen callbacks of the AP VLAN settings. */
interface VlanSettingView : LoadingView {
    /** response is null when the device sent none. */
    fun onDataLoaded(response: DevVlanResponse?)

    fun setSuccess()

    fun errorResult(code: Int)
}
