/*
 * Callbacks the search presenter uses for fetched history, product results (empty after a failed
 * search) and history-cleared confirmation.
 */
package com.renrorex.ims.activity.product.pdtsearch

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.ProductInfo

interface ProductSearchView : LoadingView {
    fun showSearchHistory(historyList: List<String>)
    fun showSearchResults(resultList: List<ProductInfo>)
    fun onHistoryCleared()
}
