/*
 * Shows a full-screen, bottom-gravity dialog for picking a brand from a list that is split by
 * whether each brand's user_id is empty. Brands with an empty user_id appear either as a tag flow
 * or as a three-column grid, depending on gridMode. All other brands go to a second grid, which
 * ends in a "+" entry. Any item click stores that item's uuid in selectedUuid and redraws every
 * adapter, and each adapter marks an item selected when its uuid matches. Callbacks are attached
 * through setListeners, and setData re-splits a new list and pushes it into the adapters.
 */
package com.renrorex.ims.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.activity.product.privacy.SpaceItemDecoration
import com.renrorex.ims.network.bean.BrandBean
import databinding.DialogBrandSelectBinding
import app.util.CommonUtils
import app.util.setVisibleOrGone

class BrandSelectDialog(
    private var mContext: Context,
    val gridMode: Boolean,
    private var title: String,
    private var subTitle: String,
    private var mAllList: List<BrandBean>
) : Dialog(mContext, R.style.base_dialog) {

    /**
     * Inflated in a property initializer, which runs before the init block, so binding.root exists
     * when setContentView is called.
     */
    private val binding = DialogBrandSelectBinding.inflate(layoutInflater)

    private var defaultBrands: List<BrandBean> = ArrayList()
    private var customBrands: List<BrandBean> = ArrayList()
    /**
     * An empty string means nothing is selected, since adapters mark an item selected only when
     * its uuid equals this value.
     */
    private var selectedUuid: String = ""

    private lateinit var mTypeAdapter: BrandTypeAdapter
    private lateinit var mDefaultAdapter: BrandGridAdapter
    private lateinit var mCustomAdapter: BrandGridAdapter

    /**
     * These stay null until setListeners runs; every handler calls them with ?.invoke, so earlier
     * clicks only change the selection.
     */
    private var onClick: ((BrandBean) -> Unit)? = null
    private var onAdd: ((Boolean) -> Unit)? = null
    private var onDel: ((BrandBean) -> Unit)? = null

    init {
        setContentView(binding.root)
        setCanceledOnTouchOutside(true)
        window?.apply {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            // -1 is MATCH_PARENT both ways, so the window covers the screen and taps on
            // binding.root act as the outside-tap dismiss area.
            setLayout(-1, -1)
            setGravity(Gravity.BOTTOM) // 设置底部显示
        }

        // This must run before the adapters are built, because they take the split lists as their
        // data.
        splitBrands()

        // 在 init 块中初始化 adapter
        mTypeAdapter = BrandTypeAdapter(defaultBrands)
        mDefaultAdapter = BrandGridAdapter(defaultBrands)
        // true makes this grid treat its last item as the add entry.
        mCustomAdapter = BrandGridAdapter(customBrands, true)

        binding.tvTitle.text = this.title
        binding.tvSubTitle.text = this.subTitle

        binding.tagsFlow.apply {
            // Grid mode hides the tag flow and shows rvDefault, while the custom grid below is
            // shown in both modes.
            setVisibleOrGone(!this@BrandSelectDialog.gridMode)
            adapter = this@BrandSelectDialog.mTypeAdapter
        }

        binding.rvDefault.apply {
            setVisibleOrGone(this@BrandSelectDialog.gridMode)
            layoutManager = GridLayoutManager(this@BrandSelectDialog.mContext, 3)
            addItemDecoration(SpaceItemDecoration(3, CommonUtils.dp2px(this@BrandSelectDialog.mContext, 8f), false))
            adapter = this@BrandSelectDialog.mDefaultAdapter
        }

        binding.rvCustom.apply {
            layoutManager = GridLayoutManager(this@BrandSelectDialog.mContext, 3)
            addItemDecoration(SpaceItemDecoration(3, CommonUtils.dp2px(this@BrandSelectDialog.mContext, 8f), false))
            adapter = this@BrandSelectDialog.mCustomAdapter
        }

        setupListeners()
    }

    private fun splitBrands() {
        defaultBrands = mAllList.filter { it.user_id.isEmpty() }
        customBrands = ArrayList<BrandBean>().apply {
            addAll(mAllList.filter { it.user_id.isNotEmpty() })
            // This sentinel is always appended, so the custom list is never empty and its last
            // index is the add entry.
            add(BrandBean("-1", "+", "", "+"))
        }
    }

    private fun setupListeners() {
        // btnNoOp gets an empty listener so that taps on it are consumed rather than dismissing
        // the dialog.
        binding.root.setOnClickListener { dismiss() }
        binding.btnNoOp.setOnClickListener { /* no-op */ }

        // The position indexes defaultBrands directly, which matches only while the adapter holds
        // that same list.
        mTypeAdapter.setOnItemChildClickListener { _, position ->
            select(defaultBrands[position].uuid)
            onClick?.invoke(defaultBrands[position])
        }

        mDefaultAdapter.setOnItemClickListener { _, _, position ->
            select(defaultBrands[position].uuid)
            onClick?.invoke(defaultBrands[position])
        }

        // Example for the add entry: in grid mode, five custom brands plus "+" give size 6, so
        // canAdd is false, while four brands give 5 and true. Outside grid mode the limit is one
        // lower.
        mCustomAdapter.setOnItemClickListener { _, _, position ->
            if (position == customBrands.size - 1) {
                // 最后一项是添加按钮
                val canAdd = if (gridMode) customBrands.size < 6 else customBrands.size < 5
                // The dialog only reports whether adding is allowed; the callback does the adding.
                onAdd?.invoke(canAdd)
            } else {
                select(customBrands[position].uuid)
                onClick?.invoke(customBrands[position])
            }
        }

        // ivEdit is registered for child clicks in BrandGridAdapter.convert, and a tap on it
        // reports the item to onDel instead of selecting it.
        mCustomAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.ivEdit) {
                onDel?.invoke(customBrands[position])
            }
        }
    }

    /**
     * This replaces any earlier callbacks and returns the dialog, so the call can be chained.
     */
    fun setListeners(
        onClick: (BrandBean) -> Unit,
        onAdd: (Boolean) -> Unit,
        onDel: (BrandBean) -> Unit
    ) = apply {
        this.onClick = onClick
        this.onAdd = onAdd
        this.onDel = onDel
    }

    /**
     * Redraws all adapters in full; the isInitialized checks skip any adapter not yet assigned.
     * selectedUuid is not checked against the lists.
     */
    fun select(value: String) {
        selectedUuid = value
        // 只刷新已初始化的 Adapter
        if (this::mTypeAdapter.isInitialized) {
            mTypeAdapter.refresh()
        }
        if (this::mDefaultAdapter.isInitialized) {
            mDefaultAdapter.notifyDataSetChanged()
        }
        if (this::mCustomAdapter.isInitialized) {
            mCustomAdapter.notifyDataSetChanged()
        }
    }

    // 获取当前选中的 uuid
    fun getSelectedUuid(): String = selectedUuid
    fun getDefaultBrands(): List<BrandBean> = defaultBrands

    /**
     * Only the default adapter for the current mode receives the new list; the hidden one keeps
     * its old data. selectedUuid is kept as it is.
     */
    fun setData(data: List<BrandBean>) {
        mAllList = data
        splitBrands()
        if (gridMode) {
            mDefaultAdapter.setItems(defaultBrands)
        } else {
            mTypeAdapter.setDataList(defaultBrands.toMutableList())
        }
        mCustomAdapter.setItems(customBrands)
    }

    // --- Adapters ---

    private inner class BrandTypeAdapter(data: List<BrandBean>) : BaseTagAdapter<BrandBean>(data) {
        /**
         * The container and the label both carry the selected state, and layoutTag is registered
         * so its taps reach the item-child listener.
         */
        override fun convert2(viewHolder: ViewHolder, item: BrandBean, i: Int) {
            val itemView = viewHolder.findView<ConstraintLayout>(R.id.layoutTag)
            val tvName = viewHolder.findView<AppCompatTextView>(R.id.brandName)
            itemView.isSelected = item.uuid == selectedUuid
            tvName.isSelected = item.uuid == selectedUuid
            tvName.text = item.name
            viewHolder.addClickId(R.id.layoutTag)
        }
    }

    /**
     * Keeps its own items reference next to BaseQuickAdapter's data, so the last index is known
     * during binding.
     */
    private inner class BrandGridAdapter(data: List<BrandBean>, private val showAddButton: Boolean = false) :
        BaseQuickAdapter<BrandBean, BaseViewHolder>(R.layout.item_brand_square) {

        // [关键] 构造函数中强制初始化
        private var items: List<BrandBean> = ArrayList()

        init {
            setItems(data)
        }

        // 辅助判断 Item 是否可点击
        private fun isItemEnabled(helper: BaseViewHolder): Boolean {
            // Uses the same limits as the add click: in grid mode, six items (five brands plus
            // "+") make the entry disabled.
            if (helper.adapterPosition == items.size - 1 && showAddButton) {
                return if (gridMode) items.size < 6 else items.size < 5
            }
            return true
        }

        override fun convert(helper: BaseViewHolder, item: BrandBean) {
            // 获取 View 引用
            val itemView = helper.getView<ConstraintLayout>(R.id.clContent)
            val tvName = helper.getView<AppCompatTextView>(R.id.brandName)
            val tvNameReal = helper.getView<AppCompatTextView>(R.id.tvNameReal)

            // 状态设置 (选中/禁用)
            val enabled = isItemEnabled(helper)
            itemView.isEnabled = enabled
            itemView.isSelected = item.uuid == selectedUuid
            tvName.isEnabled = enabled
            tvName.isSelected = item.uuid == selectedUuid
            tvNameReal.isEnabled = enabled
            tvNameReal.isSelected = item.uuid == selectedUuid

            val imgView = helper.getView<AppCompatImageView>(R.id.ivImg)
            Glide.with(mContext).load(item.img).into(imgView)

            // Each flag means visible when true. Custom grids and non-grid mode show only
            // brandName. The default grid shows ivImg plus brandName when img is set, and
            // tvNameReal alone otherwise. ivEdit shows for user brands except the last position.
            helper.setText(R.id.brandName, item.name)
                .setText(R.id.tvNameReal, item.name)
                // 显示图片的情况
                .setGone(R.id.ivImg, !showAddButton && gridMode && item.img.isNotEmpty())
                // 显示名字的情况
                .setGone(R.id.brandName, !gridMode || showAddButton || item.img.isNotEmpty())
                .setGone(R.id.tvNameReal, !showAddButton && gridMode && item.img.isEmpty())
                .setVisible(R.id.ivEdit, item.user_id.isNotEmpty() && helper.adapterPosition != items.size - 1)
                .addOnClickListener(R.id.ivEdit)
        }

        /**
         * Updates both the local reference and the base adapter's data, keeping isItemEnabled in
         * step with what is shown.
         */
        fun setItems(value: List<BrandBean>) {
            this.items = value
            // 告诉 BaseQuickAdapter 刷新数据
            setNewData(value)
        }
    }
}
