/*
 * Draws a topology with a root node linked to either one client or a list of clients, and drives
 * what is shown through four flag properties. The setters of omit, clientGroup, expand and
 * editMode each switch the visibility of views in the inflated binding, and clientGroup reads
 * omit. Clicks on the expand button or client image change expand. Clicks on the signal text or
 * the click areas, in the main layout or in list items, call the callbacks registered through the
 * two public setters. The companion helpers format distance and signal strength texts and are
 * reused by the list adapter.
 */
package com.renrorex.ims.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import databinding.BridgeTopologyBinding
import java.text.DecimalFormat

class BridgeTopologyView @JvmOverloads constructor(
    var mContext: Context,
    var attrs: AttributeSet? = null,
    var defStyle: Int = 0,
) : FrameLayout(mContext, attrs, defStyle) {

    companion object {

        @SuppressLint("SetTextI18n")
        fun formatBridgeCount(mContext: Context, count: Int): String {
            // Below 1000 the raw count goes into the metre string; otherwise it is divided by 1000
            // with at most one decimal, so 1500 gives "1.5" and 2000 gives "2".
            if (count < 1000) {
                return mContext.getString(R.string.distance_m, "${count}")
            } else {
                return mContext.getString(R.string.distance_km, DecimalFormat("0.#").format(count / 1000f))
            }
        }

        @SuppressLint("SetTextI18n")
        fun bindSignalText(viewText: AppCompatTextView, value: Int) {
            // Ranges are -70 and above, -71 to -80, and -81 to -90. For example, -75 takes the
            // fair label with "(-75dBm)" appended, aqua text and the fair background.
            if (value >= -70) {
                viewText.text =
                        viewText.context.getString(R.string.signal_good) + "($value" + "dBm)"
                viewText.setTextColor(ContextCompat.getColor(viewText.context,
                        R.color.c_normal))
                viewText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_signal,
                        0,
                        0,
                        0)
                viewText.setBackgroundResource(R.drawable.bg_signal_good)
            } else if (value < -70 && value >= -80) {
                viewText.text =
                        viewText.context.getString(R.string.signal_fair) + "($value" + "dBm)"
                viewText.setTextColor(ContextCompat.getColor(viewText.context,
                        R.color.common_aqua))
                viewText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_signal,
                        0,
                        0,
                        0)
                viewText.setBackgroundResource(R.drawable.bg_signal_fair)
            } else if (value < -80 && value >= -90) {
                viewText.text =
                        viewText.context.getString(R.string.signal_poor) + "($value" + "dBm)"
                viewText.setTextColor(ContextCompat.getColor(viewText.context,
                        R.color.c_red))
                viewText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_signal,
                        0,
                        0,
                        0)
                viewText.setBackgroundResource(R.drawable.bg_signal_poor)
            } else
                viewText.text = ""
        }
    }

    /**
     * The initial false is stored without running the setter, so the layout's own visibility holds
     * until init assigns omit.
     */
    private var omit: Boolean = false
        set(value) {
            field = value
            binding.viewRootLabel.run {
                visibility = if (!value) View.VISIBLE else View.GONE
            }
            listOf(binding.textRootName,
                            binding.textRootInfo,
                            binding.textRootName,
                            binding.textRootDetail).run {
                forEach {
                    it.visibility = if (!value) View.VISIBLE else View.GONE
                }
            }

            binding.viewClientLabel.visibility = if (!value) View.VISIBLE else View.GONE
            listOf(binding.textClientName,
                            binding.textClientInfo,
                            binding.textClientDetail,
                            binding.textClientExtra).run {
                forEach {
                    it.visibility = if (!value) View.VISIBLE else View.GONE
                }
            }

            binding.textDistance.visibility = if (value) View.GONE else View.VISIBLE
            binding.btnExpand.isEnabled = !value
            binding.imageClient.isEnabled = !value
        }

    // 客户端组不可编辑
    private var clientGroup: Boolean = false
        set(value) {
            field = value

            // When omit is set, these client texts stay hidden whatever clientGroup is.
            binding.textDistance.visibility = if (!value && !omit) View.VISIBLE else View.GONE
            binding.layoutRate.visibility = if (!value) View.VISIBLE else View.GONE
            listOf(binding.textClientDetail, binding.textClientExtra).run {
                forEach {
                    it.visibility = if (!value && !omit) View.VISIBLE else View.GONE
                }
            }

            binding.textClientInfo.visibility = if (!value && !omit) View.VISIBLE else View.GONE
            // The expand button shows only for a client group that is not omitted, the opposite of
            // the single-client texts above.
            binding.btnExpand.visibility = if (value && !omit) View.VISIBLE else View.GONE
        }

    /**
     * Expanding shows the client list and hides the single-client node with its distance, signal,
     * rate and dash views; collapsing reverses this.
     */
    private var expand: Boolean = false
        set(value) {
            field = value
            binding.btnExpand.setImageResource(if (value) R.mipmap.ic_bridge_collapse else R.mipmap.ic_bridge_expand)
            binding.recyclerClient.visibility = if (value) View.VISIBLE else View.GONE
            binding.textDistance.visibility = if (!value) View.VISIBLE else View.GONE
            binding.textSignal.visibility = if (!value) View.VISIBLE else View.GONE
            binding.layoutRate.visibility = if (!value) View.VISIBLE else View.GONE
            binding.dashHorEnd.visibility = if (!value) View.VISIBLE else View.GONE
            binding.imageClient.visibility = if (!value) View.VISIBLE else View.GONE
            binding.viewClientLabel.visibility = if (!value) View.VISIBLE else View.GONE
            listOf(binding.textClientName,
                            binding.textClientInfo,
                            binding.textClientDetail,
                            binding.textClientExtra).run {
                forEach {
                     it.visibility = if (!value) View.VISIBLE else View.GONE
                }
            }
        }

    public var editMode: Boolean = false
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value

            // The root name becomes INVISIBLE rather than GONE, so its space is kept while the
            // edit field is shown.
            binding.textRootName.visibility = if (value) View.INVISIBLE else View.VISIBLE
            binding.editRootName.visibility = if (value) View.VISIBLE else View.GONE

            // In a client group, editing forces the list open and rebinds every item so convert
            // re-reads editMode. Otherwise only the single client's name switches to its edit
            // field.
            when (clientGroup) {
                true -> {
                    expand = true
                    mAdapter.notifyDataSetChanged()
                }
                false -> {

                    binding.textClientName.visibility = if (value) View.INVISIBLE else View.VISIBLE
                    binding.editClientName.visibility = if (value) View.VISIBLE else View.GONE
                }
            }
        }

    private var signalClickListener: (() -> Unit)? = null

    private var bridgeClickListener: (() -> Unit)? = null

    private val binding: BridgeTopologyBinding = BridgeTopologyBinding.inflate(LayoutInflater.from(mContext))

    /**
     * One empty entry, so the list shows exactly one item; convert does not read the item's value.
     */
    private val names = listOf("")

    private lateinit var mAdapter: BridgeAdapter

    /**
     * This block comes after binding's initializer, which matters because the omit setter touches
     * binding. mAdapter is assigned here, so editMode must not be set before construction
     * finishes.
     */
    init {
        mContext.obtainStyledAttributes(attrs, R.styleable.BridgeTopologyView).run {
            // Reads the first attribute of the BridgeTopologyView styleable, defaulting to false.
            omit = getBoolean(0, false)
            recycle()
        }
        addView(binding.root)
        mAdapter = BridgeAdapter()
        mAdapter.setNewData(names)
        binding.recyclerClient.adapter = mAdapter
        bindClickListeners()
    }

    fun setOnBridgeClickListener(listener: () -> Unit) {
        bridgeClickListener = listener
    }

    fun setOnSignalClickListener(listener: () -> Unit) {
        signalClickListener = listener
    }

    private fun bindClickListeners() {
        val clicks = arrayOf(binding.btnExpand,
                binding.imageClient,
                binding.textSignal,
                binding.viewClickRoot,
                binding.viewClick)

        // The clicked view is matched against the bound views. Both the root click area and the
        // client click area call the bridge callback.
        ViewClickUtils.setClickListenersWithTag(*clicks) {
            when (it) {
                binding.btnExpand -> {
                    expand = !expand
                }
                binding.imageClient -> {
                    expand = true
                }
                binding.textSignal -> {
                    signalClickListener?.invoke()
                }
                binding.viewClickRoot -> {
                    bridgeClickListener?.invoke()
                }
                binding.viewClick -> {
                    bridgeClickListener?.invoke()
                }
            }
        }
        // List items report child clicks here only for the views registered with
        // addOnClickListener in convert.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(adapter, view, position)
        }
    }

    /**
     * List items reuse the same callbacks as the main layout, so a click in the expanded list acts
     * like a click on the single client.
     */
    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.text_signal -> {
                signalClickListener?.invoke()
            }
            R.id.view_click -> {
                bridgeClickListener?.invoke()
            }
        }
    }

    protected inner class BridgeAdapter() : BaseQuickAdapter<String, BaseViewHolder>(0) {

        private var selectable:Boolean = false
        override fun convert(helper: BaseViewHolder, item: String) {

            val view = this@BridgeTopologyView
            // Every item shows distance 0, which formats as the metre string for 0, and signal 0,
            // which falls in the good range.
            helper.setText(R.id.text_distance, formatBridgeCount(
                            mContext,
                            0))

            bindSignalText(helper.getView(R.id.text_signal),
                    0)
            Glide.with(mContext).load("").into(helper.getView<ImageView>(R.id.image_client))
            // The selection view shows only when editMode and selectable are both true.
            helper.setVisible(R.id.view_select, view.editMode && selectable)
            helper.setGone(R.id.et_name,  view.editMode && selectable)
            helper.setVisible(R.id.view_mark, false)
            // Whether each dash segment shows depends on whether the item is the first or last
            // entry in data.
            helper.setGone(R.id.dash_hor_start, helper.adapterPosition != 0)
            helper.setGone(R.id.dash_hor_end, helper.adapterPosition != data.size - 1)

            helper.addOnClickListener(
                    R.id.text_signal)
            helper.addOnClickListener(
                    R.id.view_click)
        }
    }
}
