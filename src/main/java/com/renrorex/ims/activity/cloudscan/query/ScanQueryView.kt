/*
 * Outcomes of a scan query: a found result, an empty result, or a failure code.
 */
package com.renrorex.ims.activity.cloudscan.query

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.ResultList

interface ScanQueryView : LoadingView {
    fun onQuerySuccess(queryResult: ResultList)

    fun onQueryFailed()

    fun onQueryError(code: Int)
}
