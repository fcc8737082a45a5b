/*
 * Attaches the view and fetches the router devices as soon as it is constructed. The two public
 * calls each send one request and report the outcome through the view. Every callback checks
 * isAttachView first, so a detached view is never called.
 */
package app.wireless

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.ClearLocalBean
import com.renrorex.ims.network.bean.NewWirelessCreate
import com.renrorex.ims.network.bean.WifiDevBody
import com.renrorex.ims.network.bean.WifiDevList
import network.ApiCallback

/**
 * Creates the project Wi-Fi for newly added devices and clears the old Wi-Fi kept on them; on
 * start it loads the devices that can carry a 2.4/5 GHz network.
 */
class WirelessSettingPresenter(view: WirelessSettingView) : BasePresenter<WirelessSettingView>() {

    init {
        attachView(view)
        loadRouterDevices()
    }

    private fun loadRouterDevices() {
        // The body's arguments are passed by position as WifiDevBody defines them; a null data
        // list reaches the view as an empty list.
        mRequestManager.getWifiDevList(WifiDevBody(0, "", 0, listOf(1, 1, 0)), object : ApiCallback<WifiDevList>() {
            override fun onSuccess(list: WifiDevList) {
                if (isAttachView) view.onRouterDevicesLoaded(list.data.orEmpty())
            }

            // A failed load is ignored: the view is not told and keeps whatever devices it already
            // had.
            override fun onFailure(code: Int) {}
        })
    }

    fun createWireless(data: NewWirelessCreate) {
        mRequestManager.createNewWireless(data, object : ApiCallback<BaseResponse>() {
            override fun onSuccess(resp: BaseResponse) {
                // Success and failure both go to onSaveEnabled, with true or false, so the view
                // handles both outcomes in one method.
                if (isAttachView) view.onSaveEnabled(true)
            }

            override fun onFailure(code: Int) {
                if (isAttachView) view.onSaveEnabled(false)
            }
        })
    }

    fun clearLocalDevices(bean: ClearLocalBean) {
        mRequestManager.clearLocalWifi(bean, object : ApiCallback<BaseResponse>() {
            override fun onSuccess(resp: BaseResponse) {
                // The view gets finishWithResult(true) on success and false on failure; what it
                // does with each is left to the view.
                if (isAttachView) view.finishWithResult(true)
            }

            override fun onFailure(code: Int) {
                if (isAttachView) view.finishWithResult(false)
            }
        })
    }
}
