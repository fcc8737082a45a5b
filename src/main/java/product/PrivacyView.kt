/*
 * Callbacks the privacy presenter uses for download URLs, uploads, deletes and type selection.
 */
package product

import com.renrorex.ims.base.LoadingView

interface PrivacyView : LoadingView {
    fun showDownloadUrl(downloadUrl: String)
    fun onUploadResult(success: Boolean, code: Int)
    fun onDeleteResult(success: Boolean)
    fun showSelectedType(categoryUuid: String)
}
