/*
 * Fetches the device list through the inherited request manager and stores it in the shared
 * ProductDataManager; failures are ignored and the attached view is not updated here.
 */
package product

import app.util.ProductDataManager
import com.renrorex.ims.base.BasePresenter
import network.ApiCallback
import com.renrorex.ims.network.bean.DevListResponse

class DevListPresenter(mView: ProductStateView) : BasePresenter<ProductStateView>() {

    private val view: ProductStateView = mView

    init {
        attachView(mView)
    }


    fun loadDevices(){
        mRequestManager.getDeviceList(object : ApiCallback<DevListResponse>() {
            override fun onSuccess(response: DevListResponse?) {
                // A null response is stored as an empty list, so saveDevices always receives a
                // non-null list.
                val deviceList = response?.data ?: mutableListOf()
                ProductDataManager.getInstance().saveDevices(deviceList)
            }

            override fun onFailure(code: Int) {
            }

        })
    }
}
