/*
 * View callbacks that receive Wi-Fi search results or an integer error code.
 */
package workmode

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.SearchWifiResp

interface SearchResultView : LoadingView {
    fun showSearchResults(searchWifiResp: SearchWifiResp?)
    fun onSearchError(error: Int)
}
