package com.renrorex.ims.network.bean

// Answers of ICloudService suspend calls whose bean the code does not name: the payload sits under the one field
// that the callers read.

/** Payload under "data". */
class DataResp<T>(val data: T) : BaseResponse()

/** Payload under "list". */
class ListResp<T>(val list: List<T>) : BaseResponse()

/** An NVR's disks under "disks" (camera stores or format states). */
class DisksResp<T>(val disks: List<T>) : BaseResponse()

/** The own-product categories under "typeList", shown in the same list as the brands. */
class TypeListResp(val typeList: List<BrandBean>) : BaseResponse()

/** The per-device lines of one wireless optimisation record. */
class OptLogDetail(val log: List<SnDetail>) : BaseResponse()

/** One category of the switch/PoE catalogue. */
class ProductCategory(val products: List<ProductInfo>)

/** An uploaded product picture. */
class IconInfo(val url: String, val name: String)

/** One device model that supports remote management: device type, model and hardware version. */
class SupportModel(val type: String, val mode: String, val ver: String)
