/*
 * A BaseResponse whose nullable data holds one PlanDetail: name and contact strings, three prices
 * as doubles and a list of ProductInfo items. Every constructor parameter of PlanDetail and
 * ProductInfo has a default, so both can be built with no arguments, giving empty strings, 0.0, an
 * empty products list and a null product_param.
 */
package com.renrorex.ims.network.bean

import java.io.Serializable

/** A saved plan (programme). Java and Kotlin callers both call getX() on PlanDetail and ProductInfo, so their properties are private with explicit getters; ProductInfo is also built with named arguments. */
class PlanDetailResponse : BaseResponse() {
    /**
     * data starts null and is a var, so it stays null until it is assigned, and callers must
     * handle that case.
     */
    var data: PlanDetail? = null

    class PlanDetail(
        private var name: String = "",
        private var scene_url: String = "",
        private var created_at: String = "",
        private var company: String = "",
        private var contact_person: String = "",
        private var contact_info: String = "",
        private var labor_price: Double = 0.0,
        private var material_price: Double = 0.0,
        private var total_price: Double = 0.0,
        private var products: List<ProductInfo> = emptyList(),
    ) : Serializable {
        fun getName() = name
        fun getScene_url() = scene_url
        fun getCreated_at() = created_at
        fun getCompany() = company
        fun getContact_person() = contact_person
        fun getContact_info() = contact_info
        /**
         * The three prices are independent fields. Nothing here makes total_price equal
         * labor_price plus material_price; for example, 100.0 and 50.0 do not force 150.0.
         */
        fun getLabor_price() = labor_price
        fun getMaterial_price() = material_price
        fun getTotal_price() = total_price
        /**
         * With the default emptyList(), a PlanDetail built without products returns an empty
         * read-only list, never null.
         */
        fun getProducts() = products
    }

    class ProductInfo(
        private var uuid: String = "",
        private var count: Int = 0,
        private var price: Double = 0.0,
        private var belong: String = "",
        private var cloud_support: Boolean = false,
        private var model: String = "",
        private var version: String = "",
        private var brand_name: String = "",
        private var category_name: String = "",
        private var img: String = "",
        private var desc: String = "",
        private var unit_price: Double = 0.0,
        private var product_param: List<ProductParam>? = null,
    ) : Serializable {
        fun getUuid() = uuid
        fun getModel() = model
        fun getVersion() = version
        fun getBrand_name() = brand_name
        fun getCategory_name() = category_name
        fun getImg() = img
        fun getDesc() = desc
        fun getCount() = count
        fun getUnit_price() = unit_price
        /**
         * Unlike the other getters, this one can return null, because product_param defaults to
         * null rather than to an empty list.
         */
        fun getProduct_param() = product_param
    }
}
