/*
 * Lets the user choose which of three radios to use and returns the choice to the caller. A list
 * of 0/1 flags arrives in the radioList extra and is padded to three entries. That list sets the
 * three check buttons, and their listeners update it in place; ToolbarClickHandler then sends it
 * back. The third button appears only on mesh networks and is usable only when the sportDevBean
 * extra is true; otherwise its flag is forced to 0. The toolbar action is enabled only while at
 * least one flag is 1.
 */
package com.renrorex.ims.activity.mesh.wireless

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.core.view.isVisible
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.setOnClickListenerWithTag
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.retrofit.NetworkHelper
import databinding.ActivityRfChoiceBinding
import app.util.CommonUtils
import app.util.setVisibleOrGone
import app.util.visible

class RFChoiceActivity : BaseActivity<BasePresenter<*>>() {

    companion object

    /**
     * The first access inflates the layout and calls setContentView; in initActivity that first
     * access happens in setupToolbar.
     */
    private val binding: ActivityRfChoiceBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityRfChoiceBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }

    /**
     * Public to read so ToolbarClickHandler can return it. It is non-null after processRadioList,
     * which the listeners' !! depend on.
     */
    var radioList: MutableList<Int>? = null
        private set
    private var sportDev: Boolean = false
    private var isMeshSupported: Boolean = false


    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun getContentViewResId(): Int = R.layout.activity_rf_choice


    override fun initActivity(savedInstanceState: Bundle?) {
        parseIntentExtras()
        isMeshSupported = NetworkHelper.getInstance().type == 1

        processRadioList(radioList)

        setupToolbar()
        setupUI()

        // Runs before bindListeners, so setting the initial checked states does not fire the
        // listeners.
        radioList?.apply { applyRadioListState(this) }

        refreshMenuState()
        bindListeners()
    }

    private fun parseIntentExtras() {
        intent.extras?.apply {
            radioList = getSerializable("radioList") as MutableList<Int>?
            sportDev = getBoolean("sportDevBean")
        }
    }

    // Pads the radio list to three entries (one per radio button)
    private fun processRadioList(list: MutableList<Int>?) {
        // A null or empty list is replaced by a new [0, 0, 0]. Shorter lists are padded in place,
        // so [1] becomes [1, 0, 0]. Lists with three or more entries are left unchanged.
        when {
            list == null || list.isEmpty() -> radioList = mutableListOf(0, 0, 0)
            list.size == 1 -> {
                list.add(0)
                list.add(0)
            }
            list.size == 2 -> list.add(0)
        }
    }

    private fun setupToolbar() {
        binding.toolbar.apply {
            tvTitle.setText(R.string.all_support_radio)
            tvMenu.visible()
            tvMenu.setText(R.string.test2)
            tvMenu.isEnabled = true
        }
    }

    private fun setupUI() {
        binding.btn2.setText(if (isMeshSupported) R.string.radio_24g else R.string._24g_guest)
        binding.btn3.setVisibleOrGone(isMeshSupported)
        updateBtn3State()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun updateBtn3State() {
        binding.btn3.isEnabled = sportDev
        // A disabled third button gets the ic_more_new icon on its left, drawn at its minimum size
        // with 15 dp of padding.
        if (!binding.btn3.isEnabled) {
            val drawable = resources.getDrawable(R.mipmap.ic_more_new)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            binding.btn3.setCompoundDrawables(drawable, null, null, null)
            binding.btn3.compoundDrawablePadding = CommonUtils.dp2px(mContext, 15f)
        }
    }

    private fun applyRadioListState(list: MutableList<Int>) {
        binding.btn1.isChecked = list[0] == 1
        binding.btn2.isChecked = list[1] == 1
        if (binding.btn3.isEnabled && binding.btn3.isVisible) {
            binding.btn3.isChecked = list[2] == 1
        } else {
            list[2] = 0
            binding.btn3.isClickable = false
        }
    }

    private fun bindListeners() {
        setOnClickListenerWithTag(
            binding.toolbar.btnBack, binding.toolbar.tvMenu,
            listener = ToolbarClickHandler(binding, this)
        )

        binding.btn1.setOnCheckedChangeListener { _, isChecked ->
            radioList!![0] = if (isChecked) 1 else 0
            refreshMenuState()
        }
        binding.btn2.setOnCheckedChangeListener { _, isChecked ->
            radioList!![1] = if (isChecked) 1 else 0
            refreshMenuState()
        }
        binding.btn3.setOnCheckedChangeListener { _, isChecked ->
            radioList!![2] = if (isChecked) 1 else 0
            refreshMenuState()
        }
    }

    /**
     * Enables the action only while some entry is 1, so [0, 0, 0] leaves it disabled.
     */
    private fun refreshMenuState() {
        binding.toolbar.tvMenu.isEnabled = false
        for (i in radioList!!.indices) {
            if (radioList!![i] == 1) {
                binding.toolbar.tvMenu.isEnabled = true
                break
            }
        }
    }
}
