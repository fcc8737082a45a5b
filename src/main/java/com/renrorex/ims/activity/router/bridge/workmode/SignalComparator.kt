/*
 * Sorts networks by signal, strongest first: -50 comes before -70 because -70 - (-50) is negative,
 * and null signals go last.
 */
package com.renrorex.ims.activity.router.bridge.workmode

import com.renrorex.ims.network.bean.SearchWifiResp.SearchWifiInfo

internal object SignalComparator : Comparator<SearchWifiInfo> {
    override fun compare(o1: SearchWifiInfo?, o2: SearchWifiInfo?): Int {
        return when {
            o1?.signal == null && o2?.signal == null -> 0
            o2?.signal == null -> -1
            o1?.signal == null -> 1
            else -> o2.signal!! - o1.signal!!
        }
    }
}
