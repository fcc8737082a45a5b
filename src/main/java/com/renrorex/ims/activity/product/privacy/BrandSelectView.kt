/*
 * Display contract for brand selection: a count, hot brands, the full brand list, one brand's name
 * and icon, and error, toast and loading feedback.
 */
package com.renrorex.ims.activity.product.privacy

import com.renrorex.ims.base.LoadingView
import com.renrorex.ims.network.bean.BrandBean

interface BrandSelectView : LoadingView {
    fun showCount(count: Int)
    fun showHotBrands(list: List<BrandBean>)
    fun showBrandList(list: List<BrandBean>)
    fun showError(errMsg: String)
    fun showToast(msg: String)
    fun showBrandDetail(brandName: String, brandIcon: String)
    fun setLoading(isLoading: Boolean)

}
