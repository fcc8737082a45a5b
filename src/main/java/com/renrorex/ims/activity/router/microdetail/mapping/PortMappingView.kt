/*
 * Callbacks the port-mapping list screen gets from its presenter: load results and delete results.
 */
package com.renrorex.ims.activity.router.microdetail.mapping

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.router.GatewayConfigBean

interface PortMappingView : LoadingView {

    fun onLoadSuccess(result: GatewayConfigBean)

    fun onLoadFailed(code: Int)

    fun onDeleteSuccess()

    fun onDeleteFailed(code: Int)

}
