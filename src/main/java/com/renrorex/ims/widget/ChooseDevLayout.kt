/*
 * Drives a slide-in panel that lists items of type T with checkboxes, a search box, a select-all
 * row and a confirm button. On confirm it hands the checked items to selectionListener. Callers
 * feed items through updateItems, which wraps each one in a DataInfoCheck for the inner adapter.
 * The adapter keeps the full sorted list in sourceItems and shows a search-filtered subset in
 * data, and each replaceData call fires callbacks that re-sync the select-all checkbox, its label
 * and the selected count. showList and hideList slide the panel between translationY 0 and the
 * offset returned by initAdd.
 */
package com.renrorex.ims.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.CommonUtils
import app.util.addInputFilters
import app.util.animateFloat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.cons.RenrorexApplication
import databinding.ChooseDevPanelBinding
import databinding.HeaderBinding
import log.Logger

/**
 * Item rendering, search matching, disabling, initial checking and ordering all come in as
 * lambdas. initAdd runs once on the inflated panel, and its return value becomes the hidden
 * translationY offset.
 */
class ChooseDevLayout<T>(
  private val context: Context,
  private val itemLayoutRes: Int,
  initAdd: ChooseDevPanelBinding.() -> Float = { 0f },
  private var convertAction: (BaseViewHolder, DataInfoCheck<T>) -> Unit = { _, _ -> },
  private var searchPredicate: (T, String) -> Boolean = { _, _ -> true },
  private var disablePredicate: (T) -> Boolean = { false },
  private var checkedPredicate: (T) -> Boolean = { false },
  private val sortComparator: Comparator<in T> = Comparator { _, _ -> 1 },
  private var selectionListener: ((List<T>) -> Unit)? = null,
  private val singleSelect: Boolean = true,
  private val extraSpacing: Boolean = false,
) {

  private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
  // Inflated on first access, which happens in the init block through initAdd; later reads reuse
  // the same views.
  private val devListBindingLazy: Lazy<ChooseDevPanelBinding> = lazy {
    ChooseDevPanelBinding.inflate(layoutInflater)
  }
  private val adapter = ChooseDevAdapter(ArrayList())
  // 70dp converted to pixels and rounded; for example, density 3 gives 210.5, which truncates to
  // 210.
  private var itemHeight: Int = (70 * RenrorexApplication.getInstance().resources.displayMetrics.density + 0.5f).toInt()
  private val headerBindingLazy = lazy {
    HeaderBinding.inflate(layoutInflater).apply {
      tvTip.text = context.getString(R.string.device_key_bug2)
    }
  }
  private var slideDistance = 0f
  private val allItems: MutableList<T> = ArrayList()
  // Last area and row seen by the move listener, kept so that moving within one row selects it
  // only once.
  private var moveArea = -1
  private var moveIndex = -1
  private var hidden = true
  // Set by setData to the number of given items that disablePredicate marks; isAllChecked adds it
  // to the target count when extraSpacing is on.
  private var selectableCount = 0

  // Works on two lists: sourceItems holds every wrapped item in sorted order, while the inherited
  // data holds what the current search shows. The count and all-checked helpers read data, but
  // getCheckedItem reads sourceItems, so items hidden by a search stay selected.
  inner class ChooseDevAdapter(data: List<DataInfoCheck<T>>) : BaseQuickAdapter<DataInfoCheck<T>, BaseViewHolder>(itemLayoutRes, data) {
    private var refreshCallback: (() -> Unit)? = null
    private var emptyChangedCallback: ((Boolean) -> Unit)? = null
    /**
     * Holds the same DataInfoCheck objects that filter passes into data; setItemChecked also
     * updates the matching entry here by id.
     */
    private var sourceItems: List<DataInfoCheck<T>> = ArrayList()

    override fun convert(helper: BaseViewHolder, data: DataInfoCheck<T>) {
      convertAction(helper, data)
    }

    fun getCheckedCount(): Int {
      var result = 0
      for (item in data) {
        if (item.isChecked()) {
          result += 1
        }
      }
      return result
    }

    private fun getDisableCount(): Int {
      var result = 0
      for (item in data) {
        if (disablePredicate(item.getData())) {
          result += 1
        }
      }
      return result
    }

    fun getEnabledCount(): Int {
      var result = 0
      for (item in data) {
        if (item.isCanCheck()) {
          result += 1
        }
      }
      return result
    }

    fun getCheckedItem(): List<T> {
      return sourceItems.filter { it.isChecked() }.map { it.getData() }
    }

    fun getItemList(): List<DataInfoCheck<T>> = sourceItems

    /**
     * Without extraSpacing, this needs at least one checked row and every shown row not marked by
     * disablePredicate to be checked. For example, 5 shown, 1 disabled and 4 checked gives true,
     * while 0 checked gives false.
     */
    fun isAllChecked(): Boolean {
      return if (extraSpacing) {
        getCheckedCount() > 0 && getCheckedCount() == (data.size - getDisableCount() + selectableCount)
      } else {
        getCheckedCount() > 0 && getCheckedCount() == (data.size - getDisableCount())
      }
    }

    /**
     * Resubmits the shown list so rows redraw and both listeners fire, which keeps the select-all
     * row in step after a change.
     */
    fun refresh() {
      replaceData(data)
    }

    fun filter(text: String) {
      replaceData(sourceItems.filter { searchPredicate(it.getData(), text) })
    }

    /**
     * Sorts by comparing the wrapped values with sortComparator, stores the result as the full
     * list and shows all of it, dropping any earlier filter.
     */
    fun setSortedItems(value: List<DataInfoCheck<T>>) {
      sourceItems = value.sortedWith { item1, item2 -> sortComparator.compare(item1.getData(), item2.getData()) }
      replaceData(sourceItems)
    }

    fun setOnChangedListener(listener: () -> Unit) {
      refreshCallback = listener
    }

    fun setOnCheckAllListener(listener: (Boolean) -> Unit) {
      emptyChangedCallback = listener
    }

    /**
     * Ignores rows that can't be checked or that disablePredicate marks, so select-all loops can
     * call it for every index.
     */
    fun setItemChecked(position: Int, checked: Boolean) {
      if (data[position].isCanCheck() && !disablePredicate(data[position].getData())) {
        data[position].setChecked(checked)
        sourceItems.find { it.getId() == data[position].getId() }?.setChecked(checked)
      }
    }

    /**
     * Clicks the row's selection view (iv, then cb, then selectButton), so a move selection takes
     * the same child-click path as a tap. Out-of-range or disabled positions do nothing.
     */
    fun onSelectItem(position: Int) {
      if (position < 0 || position >= data.size || disablePredicate(data[position].getData())) return
      val list = devListBindingLazy.value.rvDevices
      (getViewByPosition(list, position, R.id.iv) ?: getViewByPosition(list, position, R.id.cb)
        ?: getViewByPosition(list, position, R.id.selectButton))?.performClick()
    }

    /**
     * Emptiness is reported before the change callback, so for an empty list the sync callback
     * runs last; both leave select-all disabled with a count of 0.
     */
    override fun replaceData(data: Collection<DataInfoCheck<T>>) {
      super.replaceData(data)
      emptyChangedCallback?.invoke(data.isEmpty())
      refreshCallback?.invoke()
    }
  }

  init {
    slideDistance = initAdd(getDevListBinding())
    val binding = getDevListBinding()
    adapter.setEmptyView(getHeaderBinding().root)
    binding.layoutTitle.tvTitle.text = this.context.getString(if (singleSelect) R.string.confirm else R.string.sure)
    binding.rvDevices.adapter = adapter
    binding.rvDevices.layoutManager = LinearLayoutManager(binding.rvDevices.context)
    binding.rvDevices.setmLeftAreaMoveListener { area, position -> onMoveChanged(area, position) }
    binding.tvSelectCount.text = this.context.getString(R.string.select_device_sum, 0)
    binding.etSearch.addInputFilters(CommonUtils.emojiFilter())
    binding.etSearch.setOnFocusChangeListener { _, hasFocus -> onSearchFocusChange(binding, hasFocus) }
    binding.etSearch.setOnClickListener { onSearchClick(binding.etSearch, binding) }
    binding.etSearch.addTextChangedListener(SearchTextWatcher(binding, this))
    binding.ivClear.setOnClickListener { onClearSearchClick(binding) }
    binding.tvCancel.setOnClickListener { onCancelClick(binding) }
    binding.btnConfirm.setOnClickListener { onConfirmClick() }
    binding.layoutTitle.ivBack.setOnClickListener { onHideKeyboardClick(binding) }
    binding.llSelectAll.setOnClickListener { onRowCheckClick(binding) }
    binding.tvSelectAll.setOnClickListener { onCheckAllRowClick(binding) }
    binding.cbSelectAll.setOnClickListener { onCheckAllClick() }
    binding.root.setOnClickListener { /* no-op */ }
    // Selection controls and row bodies both route here. A row body finds the selection view
    // inside it and clicks that, which comes back into the first branch.
    adapter.setOnItemChildClickListener { _, view, index ->
      when (view.id) {
        R.id.iv, R.id.cb, R.id.selectButton -> {
          Logger.debug("wwwwwt${view.isEnabled}")
          if (view.isEnabled) {
            // By the time a CheckBox's click listener runs, its state has already flipped, so
            // isChecked is the new value; any other view type sets false.
            adapter.setItemChecked(index, (view as? CheckBox)?.isChecked == true)
            adapter.refresh()
          }
        }

        R.id.tv_default, R.id.item_box, R.id.chooseDevItemRL -> if (!disablePredicate(adapter.data[index].getData())) {
          (view.findViewById<CheckBox>(R.id.iv) ?: view.findViewById(R.id.cb) ?: view.findViewById(R.id.selectButton)).performClick()
        }
      }
    }
    // Re-derives the whole select-all row from the shown items. The checkbox is enabled only while
    // a checkable row is shown and checked only when isAllChecked holds; the label, its colour and
    // the checked count follow.
    val syncChecked = {
      val current = getDevListBinding()
      current.cbSelectAll.isEnabled = adapter.getEnabledCount() > 0
      val checkedAll = adapter.isAllChecked()
      current.cbSelectAll.isChecked = checkedAll
      current.tvSelectAll.text = this.context.getString(if (checkedAll) R.string.deselect_all else R.string.select_all)
      current.tvSelectAll.setTextColor(ContextCompat.getColor(this.context, if (checkedAll) R.color.blue_bg_0066ff else R.color.text_title_color))
      current.tvSelectCount.text = this.context.getString(R.string.select_device_sum, adapter.getCheckedCount())
    }
    adapter.setOnChangedListener(syncChecked)
    adapter.setOnCheckAllListener { empty ->
      val current = getDevListBinding()
      current.cbSelectAll.isEnabled = empty.not()
      if (empty) {
        current.tvSelectAll.setText(R.string.select_all)
        current.tvSelectAll.setTextColor(ContextCompat.getColor(this.context, R.color.text_title_color))
        current.tvSelectCount.text = this.context.getString(R.string.select_device_sum, 0)
      }
    }
  }

  // Hands over checked items from the full list, including ones a search currently hides. It then
  // clears the search, which resets the filter through the text watcher.
  private fun onConfirmClick() {
    selectionListener?.invoke(getCheckedItems())
    getDevListBinding().etSearch.setText("")
    hideList()
  }

  private fun onHideKeyboardClick(binding: ChooseDevPanelBinding) {
    CommonUtils.hideKeyboard(context, binding.etSearch)
    hideList()
  }

  // Both the row and its label click the checkbox itself, so its state flips before syncCheckAll
  // reads it.
  private fun onRowCheckClick(binding: ChooseDevPanelBinding) {
    binding.cbSelectAll.performClick()
  }

  private fun onCheckAllRowClick(binding: ChooseDevPanelBinding) {
    binding.cbSelectAll.performClick()
  }

  private fun onCheckAllClick() {
    syncCheckAll()
  }

  // Selects only when the row or area changes; for example, moving from row 3 to row 4 clicks row
  // 4 once, and staying on row 4 does nothing. Area -1 resets the remembered row so the same row
  // can be clicked again.
  private fun onMoveChanged(area: Int, position: Int) {
    when (area) {
      0, 1 -> {
        if (moveIndex != position || moveArea != area) {
          adapter.onSelectItem(position)
          moveArea = area
          moveIndex = position
        }
      }
      -1 -> moveIndex = area
    }
  }

  private fun onSearchFocusChange(binding: ChooseDevPanelBinding, hasFocus: Boolean) {
    // Cancel stays visible while the field has focus or still holds text.
    binding.tvCancel.visibility = if (!hasFocus && binding.etSearch.text.toString().isEmpty()) View.GONE else View.VISIBLE
  }

  private fun onSearchClick(view: View, binding: ChooseDevPanelBinding) {
    CommonUtils.showKeyboard(view.context, binding.etSearch)
  }

  private fun onClearSearchClick(binding: ChooseDevPanelBinding) {
    binding.etSearch.setText("")
  }

  // Clearing goes through ivClear, which empties the field and so refilters through the text
  // watcher.
  private fun onCancelClick(binding: ChooseDevPanelBinding) {
    CommonUtils.hideKeyboard(context, binding.etSearch)
    binding.ivClear.performClick()
    binding.tvCancel.visibility = View.GONE
  }

  // Reads the select-all checkbox after its click has flipped it and applies that state to every
  // shown row. Checking skips the loop when every row is already checked, while unchecking always
  // runs. refresh runs once, at the last index, so an empty list gets no refresh.
  private fun syncCheckAll() {
    val binding = getDevListBinding()
    if (!binding.cbSelectAll.isEnabled) return
    val checkedAll = binding.cbSelectAll.isChecked
    binding.tvSelectAll.setText(if (checkedAll) R.string.deselect_all else R.string.select_all)
    binding.tvSelectAll.setTextColor(ContextCompat.getColor(context, if (checkedAll) R.color.blue_bg_0066ff else R.color.text_title_color))
    if (checkedAll && !adapter.isAllChecked()) {
      for ((index, _) in adapter.data.withIndex()) {
        adapter.setItemChecked(index, true)
        if (index == adapter.data.lastIndex) {
          adapter.refresh()
        }
      }
    } else if (!checkedAll) {
      for ((index, _) in adapter.data.withIndex()) {
        adapter.setItemChecked(index, false)
        if (index == adapter.data.lastIndex) {
          adapter.refresh()
        }
      }
    }
  }

  private fun getDevListBinding(): ChooseDevPanelBinding = devListBindingLazy.value

  private fun getHeaderBinding(): HeaderBinding = headerBindingLazy.value

  // The hidden flag is set as soon as the animation starts, not when it ends.
  fun hideList() {
    animateFloat(getDevListBinding().root,
      "translationY",
      300L,
      0f,
      slideDistance
    ).start()
    hidden = true
  }

  fun isHidden(): Boolean = hidden

  fun getItemInfos(): List<DataInfoCheck<T>> = adapter.getItemList()

  fun getCheckedItems(): List<T> = adapter.getCheckedItem()

  fun getSelectableCount(): Int = selectableCount

  // Marks each wrapped item as checked exactly when its value equals one in data, using T's
  // equals. It notifies the adapter directly rather than through replaceData, so the select-all
  // callbacks don't run here.
  fun setData(data: List<T>) {
    allItems.clear()
    allItems.addAll(data)
    selectableCount = data.sumOf { if (disablePredicate(it)) 1 else 0 }
    adapter.getItemList().forEach { info -> info.setChecked(allItems.contains(info.getData())) }
    adapter.notifyDataSetChanged()
  }

  fun updateItems(data: List<T>) {
    // Ids count up from 1000 in input order, so three items get 1000, 1001 and 1002;
    // setItemChecked matches rows by these ids.
    var itemId = 1000
    adapter.setSortedItems(
      data.map {
        DataInfoCheck(
          itemId++,
          it,
          checkedPredicate(it),
          !disablePredicate(it)
        )
      }
    )
    // setSortedItems has just shown the full list, so a search that is still typed in is applied
    // again.
    if (getDevListBinding().etSearch.text.toString().isNotEmpty()) {
      adapter.filter(getDevListBinding().etSearch.text.toString())
    }
  }

  fun setItemHeight(height: Int) {
    this.itemHeight = height
    getDevListBinding().rvDevices.setItemHeight(itemHeight)
  }

  fun setConfirmLabel(confirm: Boolean) {
    getDevListBinding().layoutTitle.tvTitle.text = context.getString(if (confirm) R.string.confirm else R.string.sure)
  }

  fun showList() {
    // Clearing the search first means the panel opens on the list filtered by empty text.
    getDevListBinding().etSearch.setText("")
    animateFloat(getDevListBinding().root,
      "translationY",
      300L,
      slideDistance,
      0f
    ).start()
    hidden = false
  }

  private inner class SearchTextWatcher(private val binding: ChooseDevPanelBinding, private val layout: ChooseDevLayout<T>) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Swaps the clear button and the empty-view icon depending on whether text is present, then
     * filters the full list with the new text.
     */
    override fun afterTextChanged(s: Editable?) {
      s?.let {
        val hasText = it.isNotEmpty()
        binding.ivClear.visibility = if (hasText) View.VISIBLE else View.GONE
        layout.getHeaderBinding().ivIcon.setImageResource(if (hasText) R.drawable.close_circle else R.drawable.search)
      }
      layout.adapter.filter(s.toString())
    }
  }

  // Wraps one value with the id and the checked and can-check flags the list needs; only checked
  // can change after construction.
  class DataInfoCheck<T>(private var itemId: Int, private var data: T, private var checked: Boolean, private var canCheck: Boolean) {
    fun getData(): T = data

    fun getId(): Int = itemId

    fun isCanCheck(): Boolean = canCheck

    fun isChecked(): Boolean = checked

    fun setChecked(value: Boolean) {
      this.checked = value
    }

    /**
     * Equality and the hash cover all four fields, including the mutable checked flag, so checking
     * an item changes both.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is DataInfoCheck<*>) return false
      if (itemId != other.itemId) return false
      if (data != other.data) return false
      if (checked != other.checked) return false
      if (canCheck != other.canCheck) return false
      return true
    }

    override fun hashCode(): Int {
      var result = itemId
      result = 31 * result + data.hashCode()
      result = 31 * result + (if (checked) 1 else 0)
      result = 31 * result + (if (canCheck) 1 else 0)
      return result
    }

    override fun toString(): String {
      return "DataInfoCheck(id=$itemId, data=$data, isChecked=$checked, isCanCheck=$canCheck)"
    }
  }
}
