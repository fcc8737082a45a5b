/*
 * Sends a QueryBody to the device-detail request and reports back to the ScanQueryView:
 * onQueryError with the failure code, onQueryFailed when the detail list is null or empty, and
 * otherwise onQuerySuccess with the list's first entry. Each callback reaches the view only while
 * it is still attached.
 */
package com.renrorex.ims.activity.cloudscan.query

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.QueryBody
import com.renrorex.ims.network.bean.QueryResult
import network.ApiCallback

class ScanQueryPresenter(private val iQueryDevice: ScanQueryView) : BasePresenter<ScanQueryView>() {
    init {
        attachView(iQueryDevice)
    }

    fun queryScanResult(body: QueryBody) {
        mRequestManager.queryDeviceDetail(body, object : ApiCallback<QueryResult>() {
            override fun onFailure(code: Int) {
                if (isAttachView) {
                    view.onQueryError(code)
                }
            }

            override fun onSuccess(data: QueryResult) {
                val detailList = data.resp_get_detail_list
                if (detailList.isNullOrEmpty()) {
                    if (isAttachView) {
                        view.onQueryFailed()
                    }
                    return
                }

                if (isAttachView) {
                    view.onQuerySuccess(detailList[0])
                }
            }
        })
    }
}
