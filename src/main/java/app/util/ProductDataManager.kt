package app.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.renrorex.ims.network.bean.ProductInfo
import com.renrorex.ims.network.bean.ProductInventory
import com.renrorex.ims.network.bean.ProductType

/**
 * The product data the product screens share: the product types, the products of each type (or
 * private category) by its uuid, the user's devices, and the inventory (the products picked, by
 * product uuid, each holding its count). Call it on the main thread.
 */
class ProductDataManager private constructor() {

    val productMap = mutableMapOf<String, List<ProductInfo>>()
    val productsLiveData = MutableLiveData<Map<String, List<ProductInfo>>>(productMap)
    val typesLiveData = MutableLiveData<List<ProductType>>(emptyList())
    val inventoryLiveData = MutableLiveData(ProductInventory())

    var devices: List<ProductInfo> = emptyList()
        private set

    fun getInventory(): LiveData<ProductInventory> = inventoryLiveData

    fun saveDevices(list: List<ProductInfo>) {
        devices = list
    }

    fun saveProductTypes(list: List<ProductType>) {
        typesLiveData.value = list
    }

    /**
     * Each product takes the count the inventory holds for it, 0 when it is not there.
     */
    fun saveProducts(uuid: String, list: List<ProductInfo>) {
        val inventory = inventoryLiveData.value!!.productMap
        list.forEach { it.count = inventory[it.uuid]?.count ?: 0 }
        productMap[uuid] = list
        productsLiveData.value = productMap
    }

    fun savePrivacyList(categoryUuid: String, list: List<ProductInfo>) = saveProducts(categoryUuid, list)

    /**
     * Sets the product's count everywhere it is listed; a count of 0 takes it out of the inventory.
     */
    fun updateCount(info: ProductInfo, count: Int) {
        info.count = count
        productMap.values.forEach { list -> list.filter { it.uuid == info.uuid }.forEach { it.count = count } }
        val inventory = inventoryLiveData.value!!
        if (count > 0) inventory.productMap[info.uuid] = info else inventory.productMap.remove(info.uuid)
        inventoryLiveData.value = inventory
    }

    fun updateProductCount(info: ProductInfo, count: Int) = updateCount(info, count)

    fun clearInventory() {
        productMap.values.forEach { list -> list.forEach { it.count = 0 } }
        val inventory = inventoryLiveData.value!!
        inventory.productMap.values.forEach { it.count = 0 }
        inventory.productMap.clear()
        inventoryLiveData.value = inventory
    }

    /**
     * Forgets everything, as on logging out.
     */
    fun clear() {
        clearInventory()
        productMap.clear()
        productsLiveData.value = productMap
        typesLiveData.value = emptyList()
        devices = emptyList()
    }

    companion object {
        /** The one manager; getInstance() and instance() are other names for it. */
        @get:JvmName("manager")
        val instance = ProductDataManager()

        fun getInstance() = instance
        fun instance() = instance
    }
}
