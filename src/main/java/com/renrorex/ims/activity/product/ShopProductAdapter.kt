/*
 * Binds each ProductInfo into a ui_product_item row: model and name with the search keyword
 * highlighted, a collapsible description, a quantity stepper, image, selection checkbox, brand,
 * price and tags. The mode, serverState and selectedUuids setters rebind every row, because
 * convert reads them for each row. Quantity events go from the row's ShopNumberView to the nested
 * ShopChangeListener. That listener writes the new count back into the item and then calls the
 * callbacks stored by setListeners. Clicks on several child views are registered through the base
 * adapter's child-click mechanism.
 */
package com.renrorex.ims.activity.product

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.util.SpanHighlighter
import app.util.setVisibleOrGone
import product.VersionChecker
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.network.bean.ProductInfo
import com.renrorex.ims.widget.CollapseTextView
import com.renrorex.ims.widget.ShopNumberView

class ShopProductAdapter(
    val adapterContext: Context,
    data: MutableList<ProductInfo>?, //UI数据
    private val compact: Boolean = false //紧凑模式
) : BaseQuickAdapter<ProductInfo, BaseViewHolder>(R.layout.ui_product_item, data) {

    /**
     * 展示模式：0 显示数量，1 显示多选框
     */
    var mode: Int = 0
        set(value) {
            field = value
            // The view resets every row because convert uses mode for two things: the stepper
            // shows only in mode 0 and the checkbox only in mode 1.
            notifyDataSetChanged()
        }

    /**
     * 是否只读模式（不允许选择）
     */
    var readOnly: Boolean = false

    /**
     * 搜索词
     */
    var keyword: String = ""

    /**
     * 分类类型
     */
    var categoryFilter: String = ""

    //最大展示宽度
    var viewWidth: Int = 558

    /**
     * Only ShopChangeListener reads these three callbacks. They stay null until setListeners is
     * called, and while a callback is null its event is dropped.
     */
    private var numChangeListener: ((ProductInfo, Int) -> Unit)? = null //数量变化监听
    private var addClickListener: ((View) -> Unit)? = null  //数量加按钮点击监听
    private var reduceClickListener: ((View) -> Unit)? = null //数量减按钮点击监听

    /**
     * 服务器状态
     */
    @set:SuppressLint("NotifyDataSetChanged")
    var serverState: Boolean = true
        set(value) {
            // An equal value returns early, so setting the same state again costs no full rebind.
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    /**
     * 已选中的产品uuid列表
     */
    var selectedUuids: MutableList<String> = ArrayList()
        set(value) {
            // Only assigning a new list triggers a rebind. Adding to or removing from the current
            // list in place changes no row until something else rebinds it.
            field = value
            notifyDataSetChanged()
        }

    var products: List<ProductInfo> = ArrayList()
        set(newData) {
            field = newData
            // The same list reference is passed to the base adapter, so products and the adapter's
            // data are one object.
            setNewData(newData)
        }

    init {
        // A null constructor list becomes an empty one. It goes through the setter so that the
        // base adapter receives it too.
        products = data ?: ArrayList()
    }

    /**
     * Each parameter defaults to null, so a call that leaves one out also clears that listener.
     */
    fun setListeners(
        onNumChange: ((ProductInfo, Int) -> Unit)? = null, //数量变化监听
        onAddClick: ((View) -> Unit)? = null,
        onReduceClick: ((View) -> Unit)? = null
    ) {
        this.numChangeListener = onNumChange
        addClickListener = onAddClick
        reduceClickListener = onReduceClick
    }

    private fun formatPrice(price: Double?, belong: String): String {
        // A null or negative price shows the currency prefix plus "--". Any other value is
        // formatted to two decimals, so 12.5 becomes the prefix plus "12.50".
        return if (price != null && !(price < 0)) {
            adapterContext.getString(R.string.limit_rmb) + String.format("%.2f", price)
        } else {
            adapterContext.getString(R.string.limit_rmb) + "--"
        }
    }

    override fun convert(helper: BaseViewHolder, item: ProductInfo) {
        //产品型号
        val tvModel = helper.getView<AppCompatTextView>(R.id.tv_model)
        val model = item.model
        // With a keyword set, the model text is rebuilt as highlighted spans. Otherwise it is set
        // as plain text.
        if (keyword.isNotEmpty()) {
            SpanHighlighter(adapterContext, colorRes = R.color.color_keyword).highlight(model, keyword)
                .applyTo(tvModel, false)
        } else {
            tvModel.text = model
        }

        //产品名字
        val tvName = helper.getView<AppCompatTextView>(R.id.tv_name)
        val name = item.name
        if (keyword.isNotEmpty()) {
            SpanHighlighter(adapterContext, colorRes = R.color.color_keyword).highlight(name, keyword)
                .applyTo(tvName, false)
        } else {
            tvName.text = name
        }
        // The name view is hidden when the name is empty, whether or not the text was highlighted.
        setVisibleOrGone(tvName, name.isNotEmpty()) //有名称才显示

        //产品卖点
        val tvDesc = helper.getView<CollapseTextView>(R.id.tv_desc)
        // The match is case-insensitive. RENROREX items show selling_point and all others show desc.
        // An empty result hides the view.
        val sellingPoint = if ("RENROREX".equals(item.belong, true)) {
            item.selling_point
        } else {
            item.desc
        }
        tvDesc.setMViewWidth(viewWidth)
        tvDesc.setCollapseText(sellingPoint, keyword)
        setVisibleOrGone(tvDesc, sellingPoint.isNotEmpty()) //有内容才显示

        //数量
        val numView = helper.getView<ShopNumberView>(R.id.view_num)
        numView.setServerState(serverState)
        numView.setShopNum(item.count)
        // A new listener is attached on every bind, so a recycled stepper always reports changes
        // for the item it currently shows.
        numView.setShopChange(ShopChangeListener(item, this))

        //图片
        val img = helper.getView<AppCompatImageView>(R.id.img)
        Glide.with(adapterContext).load(item.img).dontAnimate().placeholder(R.drawable.ic_logo)
            .error(R.drawable.ic_logo).into(img)

        //多选
        val cbSelect = helper.getView<CheckBox>(R.id.cb_select)
        // The checkbox is enabled only when not readOnly and when the item has no category, no
        // filter is set, or the two match ignoring case. For example, filter "a" with an item in
        // "A" is enabled, but an item in "B" is disabled.
        cbSelect.isEnabled = !readOnly && ((item.category_type.isBlank() || categoryFilter.isBlank() || categoryFilter.equals(
            item.category_type,
            true
        )))
        // In mode 0 the chain below calls setVisible, which makes the checkbox invisible rather
        // than gone, so it keeps its layout space. Tags work differently: "hot" gets the hot label
        // and background, any other non-empty tag shows as recommended, and an empty or null tag
        // hides the view.
        cbSelect.isChecked = selectedUuids.contains(item.uuid)

        //品牌 仅用户上传的产品显示
        if ("USER".equals(item.belong, true)) {
            // For USER items the brand image shows when brand_img is non-empty. The brand text
            // shows only when there is no image, the name is non-empty, and the name differs
            // (ignoring case) from the system unknown-brand string.
            val imgBrand = helper.getView<AppCompatImageView>(R.id.img_brand)
            Glide.with(adapterContext).load(item.brand_img).into(imgBrand)
            helper.setText(R.id.tv_brand, item.brand_name)
                .setGone(R.id.img_brand, item.brand_img.isNotEmpty()).setGone(
                    R.id.tv_brand,
                    item.brand_img.isEmpty() && item.brand_name.isNotEmpty() && !adapterContext.getString(
                        R.string.system_unknow_brand
                    ).equals(item.brand_name, true)
                )
        } else {
            // Both brand views are hidden for all other items, so a recycled row does not keep the
            // brand from a USER item it showed before.
            helper.setGone(R.id.img_brand, false).setGone(R.id.tv_brand, false)
        }

        //展示价格
        helper.setText(R.id.tv_price, formatPrice(item.price, item.belong))
            //副标题
            .setText(
                R.id.tv_tag_merge,
                item.subHeader
            )
            //版本号
            .setText(R.id.tv_version, item.version)
            //热销
            .setText(
                R.id.tv_tag_tale,
                adapterContext.getString(if ((item.tag == "hot")) R.string.ver_hot else R.string.product_recommend)
            )
            .setBackgroundRes(
                R.id.tv_tag_tale,
                if ((item.tag == "hot")) R.drawable.bg_tag_hot else R.drawable.bg_tag_recommend
            )
            //是否支持联网
            .setGone(R.id.ll_net_tag, item.cloud_support)
            .setGone(
                R.id.tv_tag_merge,
                !item.subHeader.isNullOrEmpty() && !compact
            )   //有副标题且非紧凑模式才显示
            .setGone(R.id.view_num, mode == 0)         //数量 模式0显示
            .setGone(
                R.id.tv_tag_tale,
                !item.tag.isNullOrEmpty()
            )   //特殊标记 不是空的时候才显示
            .setGone(
                R.id.rl_helper,
                item.isHelper && !compact
            )       //紧凑模式隐藏
            .setGone(
                R.id.tv_version,
                VersionChecker.isValidVersion(item.version)
            ) //有版本号才显示（紧凑模式下也显示）
            .setVisible(R.id.cb_select, mode == 1)//多选框 模式1显示

        //点击区域
        helper.addOnClickListener(R.id.rl_helper)
            .addOnClickListener(R.id.tv_model)
            .addOnClickListener(R.id.tv_name)
            .addOnClickListener(R.id.rl_item)
    }

    /**
     * One instance is created per bind and holds the bound item plus the adapter, which lets it
     * reach the adapter's private callbacks. Add and minus clicks pass only the view.
     */
    class ShopChangeListener(
        private val info: ProductInfo,
        private val adapter: ShopProductAdapter
    ) : ShopNumberView.ShopChangeListener {

        override fun onAddClick(view: View) {
            adapter.addClickListener?.invoke(view)
        }

        override fun onMinusClick(view: View) {
            adapter.reduceClickListener?.invoke(view)
        }

        override fun onNumChanged(num: Int) {
            // The count is stored before the callback runs, so the callback sees the updated item
            // and a later rebind shows the same number.
            info.count = num
            adapter.numChangeListener?.invoke(info, num)
        }

    }
}
