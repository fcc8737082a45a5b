/*
 * Backs a privacy product form by loading the type and brand lists at construction and letting the
 * view add or delete brands, types and products, save a product and upload its icon. Each action
 * calls NetworkCallHelper.instance.request with three lambdas: one issues the call on the given
 * service, one handles the response and one receives an error code. When adding or deleting a
 * brand or type succeeds, the matching list is loaded again, so the view shows the server's
 * current lists. Every view call is guarded by isAttachView, and every error code goes to
 * showCount.
 */
package com.renrorex.ims.activity.product.privacy

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.PriCreateBody
import com.renrorex.ims.network.retrofit.NetworkHelper
import network.NetworkCallHelper
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class PrivacyCreatePresenter(val mView: BrandSelectView) : BasePresenter<BrandSelectView>() {

    /**
     * The view is attached before either load starts, because every callback checks isAttachView
     * before it touches mView.
     */
    init {
        attachView(mView)
        loadTypes()
        loadBrands()

    }

    private fun loadBrands() {
        // The host from NetworkHelper is sent under the userId key, as it is in loadTypes,
        // addBrand and addPriType.
        val map = mapOf("userId" to NetworkHelper.getInstance().host)
        NetworkCallHelper.instance.request({ it.getBrandList(map) },
                { resp ->
                    if (isAttachView) {
                        mView.showHotBrands(resp.data)
                    }
                },
                { code ->
                    if (isAttachView) {
                        mView.showCount(code)
                    }
                })
    }

    private fun loadTypes() {
        val map = mapOf("userId" to NetworkHelper.getInstance().host)
        NetworkCallHelper.instance.request({ it.getPrivacyType(map) },
                { resp ->
                    if (isAttachView) {
                        // The type list from this response goes to showBrandList, while the brand
                        // list from loadBrands goes to showHotBrands.
                        mView.showBrandList(resp.typeList)
                    }

                },
                { code ->
                    if (isAttachView) {
                        mView.showCount(code)
                    }
                })
    }

    fun addBrand(name:String){
        val map = mapOf("userId" to NetworkHelper.getInstance().host,"name" to name)
        NetworkCallHelper.instance.request({ it.createPriBrand(map) },
                {
                    // This success lambda has no isAttachView check because it touches no view
                    // directly, and loadBrands guards its own callbacks.
                    loadBrands()

                },
                { code ->
                    if (isAttachView) {
                        mView.showCount(code)
                    }
                })
    }

    fun addPriType(name: String) {
        val map = mapOf("userId" to NetworkHelper.getInstance().host, "category_name" to name)
        NetworkCallHelper.instance.request({ it.createPriType(map) },
                {
                    loadTypes()
                },
                { code ->
                    if (isAttachView) {
                        mView.showCount(code)
                    }
                })

    }

    fun delBrand(uuid: String) {
        val map = mapOf("uuid" to uuid)
        NetworkCallHelper.instance.request({ it.delPriBrand(map) },
                {
                    // The brand list reload is requested first, and then the deleted uuid is
                    // passed to showError.
                    loadBrands()
                    if (isAttachView){
                        this@PrivacyCreatePresenter.mView.showError(uuid)
                    }
                },
                { code ->
                    if (isAttachView) {
                        mView.showCount(code)
                    }
                })

    }
    

    fun delPriProduct(uuid: String) {
        val map = mapOf("uuid" to uuid)
        NetworkCallHelper.instance.request({ it.delPriProduct(map) },
                {
                    if (isAttachView) {
                        // A product delete reloads no list, and its only effect on the view is
                        // setLoading(true).
                        this@PrivacyCreatePresenter.mView.setLoading(true)
                    }
                },
                { code ->
                    if (isAttachView) {
                        mView.showCount(code)
                    }
                    })
    }


    fun delPriType(uuid: String) {
        val map = mapOf("uuid" to uuid)
        NetworkCallHelper.instance.request({ it.delPriType(map) },
                {
                    loadTypes()
                    if (isAttachView){
                        // The deleted type's uuid is passed to showToast right after the type list
                        // reload is requested.
                        this@PrivacyCreatePresenter.mView.showToast(uuid)
                    }

                },
                { code ->
                    if (isAttachView) {
                        mView.showCount(code)
                    }
                })

        
    }

    fun doOptionProduct(product:PriCreateBody) {
        NetworkCallHelper.instance.request({
            // The uuid picks the call: a product with a null or empty uuid is sent to
            // createPriProduct, and any other uuid is sent to editPriProduct with the same body.
            if (product.uuid.isNullOrEmpty()) {
                it.createPriProduct(product)
            }else{
                it.editPriProduct(product)
            }},
                {
                    if (isAttachView) {
                        // The same setLoading(false) runs after a create and after an edit.
                        this@PrivacyCreatePresenter.mView.setLoading(false)
                    }
                },
                { code ->
                    if (isAttachView) {
                        mView.showCount(code)
                    }
                })
    }

    fun uploadProductIcon(fileUrl:String){
        val file = File(fileUrl)
        //创建文件请求体
        val builder = MultipartBody.Builder()
        // The whole file at fileUrl becomes the part body, labelled with the multipart/form-data
        // media type.
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        builder.addFormDataPart("file", file.name, requestBody)
        val body = builder.build()
        // The builder holds one part, the "file" part added above, so part(0) is that part, and
        // only the part is sent, not the whole multipart body.
        NetworkCallHelper.instance.request({ it.uploadPriIcon(body.part(0)) },
                { resp ->
                    if (isAttachView){
                        // The uploaded file's url and name from resp.data are passed to
                        // showBrandDetail.
                        mView.showBrandDetail(resp.data.url,resp.data.name)
                    }

                },
                { code ->
                    if (isAttachView) {
                        mView.showCount(code)
                    }
                })
    }

}
