/*
 * Sends a device IP change request through the shared network helper and passes the outcome to the
 * attached IpConfigView, skipping the callback when no view is attached anymore.
 */
package com.renrorex.ims.activity.router.apdetail.ipconfig

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.SetIpBody
import network.NetworkCallHelper

class IpConfigPresenter(view: IpConfigView) : BasePresenter<IpConfigView>() {

    init {
        // Attaching in init sets the view before any setIp call can reach its callbacks.
        attachView(view)
    }

    fun setIp(data:SetIpBody) {
        NetworkCallHelper.api().request(
            { it.setDevIp(data) },
            responseBlock = {
                if (isAttachView()) {
                    view.setSuccess()
                }
            },
            onFailBlock = {
                if (isAttachView()) {
                    view.onError(it)
                }
            }
        )
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }
}
