/*
 * Attaches the view when created and sends one Wi-Fi scan request per searchWifi call. The result,
 * possibly null, or the failure code goes to the view only while it is attached.
 */
package workmode

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.SearchWifiResp
import network.ApiCallback

/**
 * Asks the device for the Wi-Fi networks it can see.
 */
class ClientSignalPresenter(view: SearchResultView) : BasePresenter<SearchResultView>() {
    init {
        attachView(view)
    }

    fun searchWifi(sn: String) {
        mRequestManager.getSearchWifiResult(sn, object : ApiCallback<SearchWifiResp?>() {
            override fun onSuccess(response: SearchWifiResp?) {
                if (isAttachView) {
                    view.showSearchResults(response)
                }
            }

            override fun onFailure(code: Int) {
                if (isAttachView) {
                    view.onSearchError(code)
                }
            }
        })
    }
}
