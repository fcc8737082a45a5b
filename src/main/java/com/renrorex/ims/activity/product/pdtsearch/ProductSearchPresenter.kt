/*
 * Drives the product search screen by sending history, clear-history and search requests through
 * NetworkCallHelper, each built from the current cloud id. Each request passes a call lambda, a
 * success lambda and a failure lambda, and success results reach the view only while
 * isAttachView() is true. Failed history calls are dropped, while a failed search pushes an empty
 * result list.
 */
package com.renrorex.ims.activity.product.pdtsearch

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.SearchBody
import com.renrorex.ims.network.retrofit.NetworkHelper
import network.NetworkCallHelper

class ProductSearchPresenter(mView: ProductSearchView) : BasePresenter<ProductSearchView>() {
    private var view: ProductSearchView = mView

    init {
        attachView(mView)
        // Attaching first lets the isAttachView() check in the history callback pass once data
        // returns.
        loadSearchHistory()
    }

    fun getView(): ProductSearchView {
        return view
    }

    fun loadSearchHistory() {
        NetworkCallHelper.instance.request({ apiService ->
            apiService.getSearchHistory(mapOf("userId" to NetworkHelper.getInstance().getCloudId()))
        }, { data ->
            if (isAttachView()) view.showSearchHistory(data.data)
        },{})
    }

    fun clearHistory() {
        val params = mapOf("userId" to NetworkHelper.getInstance().getCloudId())
        NetworkCallHelper.instance.request({ apiService ->
            apiService.clearSearchHistory(params)
        }, { data ->
            if (isAttachView()) view.onHistoryCleared()
        }, {})
    }

    fun searchProduct(keyword: String) {
        NetworkCallHelper.instance.request({ apiService ->
            apiService.searchProduct(SearchBody(keyword, NetworkHelper.getInstance().getCloudId()))
        }, { data ->
            if (isAttachView()) view.showSearchResults(data.data)
        }, {
            if (isAttachView()) view.showSearchResults(arrayListOf())
        })
    }
}
