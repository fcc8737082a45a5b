/*
 * Shows a full-screen, bottom-anchored dialog with a titled list of strings that can be searched,
 * where one item can be selected. setDataList keeps the whole list in dataList and hands it to the
 * adapter. Typing in the search box replaces the adapter's rows with a case-insensitive substring
 * filter of dataList, so dataList always stays unfiltered. An item click stores its text in
 * selectedItem and calls the listener, but does not close the dialog. BottomAdapter.convert
 * highlights every row whose text equals selectedItem; taps on the root outside the container, or
 * on the close icon, dismiss the dialog.
 */
package com.renrorex.ims.widget

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import databinding.DialogBottomListBinding
import databinding.EmptyListBinding
import app.util.setGone
import app.util.setVisible

/**
 * A contentHeight of 0 keeps the layout's own container height. maxLineCount is read once, when
 * the layout manager is built in init.
 */
class DialogBottomList(private val mContext: Context, private val title: String, private var contentHeight: Int = 0, private var maxLineCount: Int = 7) : Dialog(mContext, R.style.MyDialogStyle) {
    private val binding: DialogBottomListBinding = DialogBottomListBinding.inflate(LayoutInflater.from(mContext))
    /**
     * Compared case-insensitively in convert, so the empty default matches only empty rows.
     */
    private var selectedItem = ""
    /**
     * This is the filter's source; the adapter's data may be a filtered subset of it.
     */
    private var dataList: List<String> = ArrayList()
    private lateinit var adapter: BottomAdapter
    private var itemSelectedListener: ((item: String)->Unit)? = null
    init {
        setContentView(binding.root)
        setCanceledOnTouchOutside(true)

        // Set up window
        window?.apply {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            // The window fills the screen, so the root view covers the area outside the panel and
            // can catch taps there to dismiss.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setGravity(Gravity.BOTTOM)
        }

        // Set content height
        if (contentHeight != 0) {
            val params = binding.container.layoutParams
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = contentHeight
            binding.container.layoutParams = params
        }
        // The container gets an empty listener so it consumes its own touches; otherwise they
        // would fall through to the root and dismiss the dialog.
        binding.container.setOnClickListener(this::noOpClick)

        // Set title
        binding.tvTitle.text = title

        // Set up list
        binding.recyclerView.apply {
            layoutManager = MaxLineLinearLayoutManager(mContext, maxLineCount)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        binding.root.setOnClickListener(this::dismissOnRootClick)

        // Adapter
        adapter = BottomAdapter(mutableListOf()).apply {
            bindToRecyclerView(binding.recyclerView)
            // The adapter is created here, before the search watcher can fire, because
            // afterTextChanged reads it.
            setOnItemClickListener(this@DialogBottomList::onItemClicked)
        }
        binding.ivClose.setOnClickListener(this::dismissOnCloseClick)


        binding.editSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(et: Editable?) {
                var searchStr = et.toString()
                // The filter always runs over dataList, not the current adapter rows, so deleting
                // characters widens the results again. For example, items "Alpha","beta" with
                // search "A" keep both, and "al" keeps only "Alpha".
                adapter.setNewData(dataList.filter {
                    if (searchStr.isEmpty()) {
                        true
                    }else {
                        it.contains(searchStr, ignoreCase = true)
                    }
                })
            }
        })


    }

    private fun noOpClick(v: View) {
    }

    private fun dismissOnRootClick(v: View) {
        dismiss()
    }
    private fun onItemClicked(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // position indexes the adapter's current, possibly filtered, rows rather than dataList. No
        // rebind happens here, so the highlight changes only on the next rebind.
        selectedItem = adapter.data[position] as String
        itemSelectedListener?.invoke(selectedItem)
    }
    private fun dismissOnCloseClick(v: View) {
        dismiss()
    }


    // Functions
    fun hideCloseButton() {
        binding.ivClose.setGone()
    }


    fun setSelectedItem(checkedStr: String) {
        selectedItem = checkedStr
        // Every row is rebound because both the old and the new selected row change colour.
        adapter.notifyDataSetChanged()
    }

    fun showEmptyView() {
        val emptyBinding = EmptyListBinding.inflate(layoutInflater, null ,false).apply {
            tvEmpty.setText(R.string.network_empty_msg)
        }
        // The adapter shows this view in place of rows when its data is empty.
        adapter.emptyView = emptyBinding.root
    }

    fun setDataList(datas: MutableList<String>) {
        // dataList keeps the passed list as the search source, and the adapter shows it in full.
        dataList = datas
        adapter.setNewData(datas)
    }

    fun setMaxLineCount(lineCount: Int) {
        this.maxLineCount = lineCount
    }

    fun setItemSelectedListener(listener: (item: String)->Unit) {
        itemSelectedListener = listener
    }

    fun setPlaceholder(placeHolder: String) {
        // The search bar is made visible only through this call.
        binding.flSearch!!.setVisible()
        binding.editSearch.setHint(placeHolder)
    }

    inner class BottomAdapter(private val itemData: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_button_string, itemData) {
        override fun convert(helper: BaseViewHolder, item: String) {
            // The match ignores case, so "abc" highlights a row "ABC". Duplicate rows equal to the
            // selection are all highlighted.
            val selected = selectedItem.equals(item, ignoreCase = true)
            // The checkbox is not clickable, so taps on it reach the row's item click listener,
            // and its checked state comes only from setChecked below.
            helper.getView<CheckBox>(R.id.checkbox).isClickable = false
            helper.setText(R.id.tv_content, item)
                    .setTextColor(
                        R.id.tv_content,
                        ContextCompat.getColor(
                            mContext,
                            if (selected) R.color.colorPrimary else R.color.color_333
                        )
                    )
                    .setChecked(R.id.checkbox, selected)
                        .setBackgroundColor(
                        R.id.v_bottom,
                        ContextCompat.getColor(
                            mContext,
                            if (selected) R.color.gray_F3f3f3 else R.color.white
                        )
                    )

        }
    }
}
