/*
 * Loads the gateway config for the current project each time onResume runs, and sends config
 * changes, passing results to the attached PortMappingView. Each callback first checks
 * isAttachView, so a view that has been detached gets nothing. A successful submit starts a reload
 * before it reports the delete's success.
 */
package com.renrorex.ims.activity.router.microdetail.mapping

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.router.GatewayConfigBean
import com.renrorex.ims.network.bean.router.GatewayConfigBody
import app.db.AppPreferences
import network.ApiCallback
import java.util.HashMap

class PortMappingPresenter(view: PortMappingView) : BasePresenter<PortMappingView>() {

    init {
        attachView(view)
    }

    private fun loadPortConfigs() {
        val params = HashMap<String, String>().apply {
            // The project id is sent under the key "pname".
            put("pname", AppPreferences.getCurManageProjectId().toString())
        }
        mRequestManager.getGatewayConfig(params, object : ApiCallback<GatewayConfigBean>() {
            override fun onSuccess(result: GatewayConfigBean) {
                if (isAttachView) view.onLoadSuccess(result)
            }

            override fun onFailure(code: Int) {
                if (isAttachView) view.onLoadFailed(code)
            }

        })
    }

    fun submitConfig(body: GatewayConfigBody) {
        mRequestManager.setGatewayConfig(body, object : ApiCallback<BaseResponse>() {
            override fun onFailure(code: Int) {
                if (isAttachView) view.onDeleteFailed(code)
            }

            override fun onSuccess(result: BaseResponse) {
                // Reloads even if the view is gone, and the new list arrives through
                // onLoadSuccess.
                loadPortConfigs()
                if (isAttachView) view.onDeleteSuccess()
            }

        })
    }

    override fun onResume() {
        super.onResume()
        loadPortConfigs()
    }
}
