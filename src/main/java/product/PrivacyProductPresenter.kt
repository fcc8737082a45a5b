/*
 * Presenter for a privacy-product screen that loads category types and per-category product lists,
 * deletes products, fetches a download URL and uploads a file. Some calls go through
 * NetworkCallHelper with lambda callbacks, and others go through mRequestManager with ApiCallback
 * objects. Loaded lists are saved in ProductDataManager, not passed to the view. Results reach
 * PrivacyView only when isAttachView() is true. categoryUuid is shared state: loadPrivacyInfo sets
 * it, loadPrivacyType reconciles it with the fresh type list, and deleteProduct reloads using it.
 */
package product

import app.util.ProductDataManager
import com.renrorex.ims.R
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.PrivacyDownloadResponse
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.widget.ToastUtils2
import network.ApiCallback
import network.NetworkCallHelper
import java.io.File

class PrivacyProductPresenter(mView: PrivacyView) : BasePresenter<PrivacyView>() {
    val privacyView: PrivacyView = mView
    /**
     * An empty value means no category is selected yet, so loadPrivacyType picks the first type.
     */
    var categoryUuid = ""
    init {
        attachView(mView)
    }

     /**
      * When isLast is true, the whole type list is reloaded, which may change the selected
      * category; otherwise only the current category's list is reloaded. The reload starts before
      * the view hears the result.
      */
     fun deleteProduct(uuid: String, isLast: Boolean) {
        val map = mapOf("uuid" to uuid)
        NetworkCallHelper.instance().request(
            requestSuspend = { api -> api.delPriProduct(map) },
            onSuccess = {
                if (isLast) loadPrivacyType() else loadPrivacyInfo(categoryUuid)
                if (isAttachView()) privacyView.onDeleteResult(true)
            },
            onError = {
                if (it == 5002) ToastUtils2.showToast(R.string.product_delete)
                if (isAttachView()) privacyView.onDeleteResult(false)
            }
        )
    }

     fun requestPrivacyDownload() {
        mRequestManager.getPrivacyDownloadUrl(object : ApiCallback<PrivacyDownloadResponse>() {
            override fun onSuccess(response: PrivacyDownloadResponse?) {
                if (isAttachView() && response != null) {
                    view.showDownloadUrl(response.data.download_url)
                }
            }
            // Failures are dropped, so the view is not told when the download URL request fails.
            override fun onFailure(code: Int) {
            }
        })
    }

     fun loadPrivacyInfo(categoryUuid: String) {
        // This is stored before the request, so deleteProduct and loadPrivacyType see the new
        // category even if the request fails.
        this.categoryUuid = categoryUuid
        val map = mapOf("userId" to NetworkHelper.instance.host, "category_id" to categoryUuid)
        NetworkCallHelper.instance().request(
            requestSuspend = { api -> api.getPrivacyList(map) },
            onSuccess = {
                ProductDataManager.instance().savePrivacyList(categoryUuid, it.data)
            },
            onError = ErrorToastHandler
        )
    }

    private object ErrorToastHandler : Function1<Int, Unit> {
        override fun invoke(code: Int) {
            if (code == 5002) {
                ToastUtils2.showToast(R.string.product_delete)
            }
        }

    }
     fun loadPrivacyType() {
        NetworkCallHelper.instance().request(
            requestSuspend = { api ->
                val paramsMap = mapOf("userId" to NetworkHelper.instance.host)
                api.getPrivacyTypeAll(paramsMap)
            },
            onSuccess = {
                val list = it.data
                ProductDataManager.instance().saveProductTypes(list)
                // Keep the current type if it still exists, otherwise fall back to the first one
                if (categoryUuid.isEmpty()) {
                    // An empty type list leaves the selection empty.
                    categoryUuid = if (list.isNotEmpty()) list[0].uuid else ""
                } else {
                    // Example: with type uuids [a, b], a current value of "c" becomes "a", while
                    // "b" is kept.
                    categoryUuid = if (!list.any { type ->
                            categoryUuid == type.uuid
                        }) if (list.isNotEmpty()) list[0].uuid else ""
                    else categoryUuid

                }
                if (isAttachView()) privacyView.showSelectedType(categoryUuid)
            },
            onError = ToastErrorHandler
        )
    }

    private object ToastErrorHandler : Function1<Int, Unit> {
        override fun invoke(code: Int) {
            if (code == 5002) ToastUtils2.showToast(R.string.product_delete)
        }
    }

    fun uploadPrivacyFile(file: File) {
        mRequestManager.uploadPrivacyFile(file, object : ApiCallback<BaseResponse>(true) {
            override fun onFailure(code: Int) {
                if (isAttachView()) {
                    // The failure code is passed through so the view can react to it; success
                    // always reports 0.
                    view.onUploadResult(false, code)
                }
            }

            override fun onSuccess(response: BaseResponse?) {
                if (isAttachView()) {
                    view.onUploadResult(true, 0)
                }
            }

        })
    }

}
