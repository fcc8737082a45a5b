/*
 * Lists a gateway's port-forwarding entries, opens the edit screen to change one or add one, and
 * deletes an entry through a delete button revealed by long-pressing its row. The presenter loads
 * the config on each resume, and onLoadSuccess fills portConfigs and the adapter. It also stores
 * sn, the management mode and the entry limit, which the click handlers later copy into bundles
 * for EditPortMappingActivity. Which row shows its delete button is held in the adapter's
 * selectedPosition. Scrolls, taps and child clicks reset it to -1. A delete sends a DELETE body
 * through the presenter, which reloads the list on success.
 */
package com.renrorex.ims.activity.router.microdetail.mapping

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.router.GatewayConfigBean
import com.renrorex.ims.network.bean.router.GatewayConfigBody
import com.renrorex.ims.network.bean.router.IfStatus
import com.renrorex.ims.network.bean.router.PortConfig
import com.renrorex.ims.widget.ToastUtils2
import com.renrorex.ims.widget.ViewFilter
import databinding.ActivityPortMappingBinding
import app.db.AppPreferences
import log.Logger
import java.io.Serializable
import java.util.ArrayList

class PortMappingActivity : BaseActivity<PortMappingPresenter>(), PortMappingView {

    companion object

    /**
     * Inflating also calls setContentView, so the layout is attached on the first access to
     * binding, which is the title bar setup in initActivity.
     */
    private val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityPortMappingBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
    }


    override fun createPresenter() = PortMappingPresenter(this)

    /**
     * True when the last loaded config had manage_mode 2; convert then registers no long-click or
     * delete listeners, so rows can't be selected or deleted.
     */
    private var isLocalManage = false

    /**
     * Empty until the first successful load; sent to the edit screen and in delete requests.
     */
    private var sn = ""
    private val adapter = PortMappingAdapter(null)

    /**
     * Replaced by the server's max_port_config only when that is positive.
     */
    private var maxPortCount = 20
    /**
     * Filled from the same result as the adapter, so an adapter position indexes the same entry
     * here; delete and the edit bundle rely on that.
     */
    private val portConfigs = mutableListOf<PortConfig>()

    private var devicePorts: MutableList<IfStatus.DevicePort> = ArrayList()

    override fun getContentViewResId() = R.layout.activity_port_mapping

    override fun initActivity(savedInstanceState: Bundle?) {
        // The screen needs "portData" from its starter; without it the screen is closed and the
        // return skips all setup.
        intent.getSerializableExtra("portData")?.let {
            devicePorts = it as MutableList<IfStatus.DevicePort>
        } ?: run {
            onBackPressed()
            Logger.e("device ports must supported!")
            return
        }
        setColor(R.color.colorMain)
        with(binding.titleBar) {
            titleText.text = getString(R.string.txt_mic_port_mapping)
            backButton.setOnClickListener {
                onBackPressed()
            }
        }
        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(this@PortMappingActivity)
            adapter = this@PortMappingActivity.adapter
            addOnScrollListener(ScrollListener(this, this@PortMappingActivity))
            // Tapping the list itself clears the selection.
            setOnClickListener {
                this@PortMappingActivity.adapter.updateSelection(-1)
            }
        }
        initEvent()
        // The skeleton stays until onLoadSuccess or onLoadFailed calls hideSkeleton.
        showSkeletonView()
    }

    private fun initEvent() {
        // Opens the editor only when no row is selected; otherwise a tap on another row just
        // clears the selection, and a tap on the selected row does nothing.
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.selectedPosition == -1) {
                val bundle = Bundle().apply {
                    putString("snKey", sn)
                    putBoolean("editMappingKey", true)
                    putBoolean("localManageKey", isLocalManage)
                    // The tapped position is passed as an index into the list sent under
                    // allMappingKey.
                    putInt("portMappingKey", position)
                    putSerializable("allMappingKey", portConfigs as Serializable)
                    putSerializable("devPortsKey", devicePorts as Serializable)
                }
                toNextActivity(EditPortMappingActivity::class.java, bundle)
            }
            if (position != adapter.selectedPosition) adapter.updateSelection(-1)
        }
        adapter.setOnItemChildLongClickListener { _, view, position ->
            when (view.id) {
                R.id.llMapping -> {
                    adapter.updateSelection(position)
                }
            }
            // The long click is reported as not consumed.
            return@setOnItemChildLongClickListener false
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tvDelete -> {
                    // The dialog is closed by onDeleteSuccess or onDeleteFailed.
                    showCustomConfigMsgDialog(R.string.txt_mic_delete_mapping)
                    GatewayConfigBody().apply {
                        req = GatewayConfigBody.Option.DELETE
                        mode = GatewayConfigBody.CONFIG.PORT
                        // The whole entry goes in old.port_fwd along with its conf_id.
                        conf_id = portConfigs[position].conf_id
                        sn = this@PortMappingActivity.sn
                        project_id = AppPreferences.getCurManageProjectId()
                        old = GatewayConfigBody.Old().apply {
                            port_fwd = portConfigs[position]
                        }
                    }.let {
                        presenter.submitConfig(it)
                    }
                }
            }
            // Runs after any child click, so the delete button hides once pressed.
            adapter.updateSelection(-1)
        }
        binding.addButton.setOnClickListener {
            // With the default limit of 20 and 20 entries, only the tip is shown and the editor is
            // not opened.
            if (portConfigs.size >= maxPortCount) {
                ToastUtils2.showTips(getString(R.string.txt_mic_least_mapping_tips, maxPortCount))
            } else {
                val bundle = Bundle().apply {
                    putString("snKey", sn)
                    putBoolean("editMappingKey", false)
                    putBoolean("localManageKey", isLocalManage)
                    putSerializable("allMappingKey", portConfigs as Serializable)
                    putSerializable("devPortsKey", devicePorts as Serializable)
                }
                toNextActivity(EditPortMappingActivity::class.java, bundle)
            }
        }
        binding.fabButton.setOnClickListener {
            // Reuses the add button's handler, so the same limit check applies.
            binding.addButton.performClick()
        }
        binding.collapseView.setOnClickListener {
            adapter.updateSelection(-1)
        }
    }

    // Hides the delete button of the selected item once the list scrolls.
    class ScrollListener(
        private val recyclerView: RecyclerView,
        private val activity: PortMappingActivity
    ) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Posted rather than run inline, because updateSelection notifies the adapter and
            // RecyclerView rejects adapter change notifications made inside a scroll callback.
            this@ScrollListener.recyclerView.handler.post {
                activity.adapter.updateSelection(-1)
            }
        }
    }

    private fun showSkeletonView() {
        skeletonAttach(binding.recyclerView) { it.apply {
            setItemLayoutRes(R.layout.layout_item_port_mapping)
            setRowCount(3)
            // Skeleton rows use the real item layout.
            addIdFilter(ViewFilter.FilterType.IGNORE_SELF, R.id.llMapping)
        } }.showFor(10000L)

        // Re-enabled when either load callback arrives.
        binding.addButton.isEnabled = false
    }

    inner class PortMappingAdapter(dataList: MutableList<PortConfig>?) : BaseQuickAdapter<PortConfig, BaseViewHolder>(R.layout.layout_item_port_mapping, dataList) {

        // Position of the item showing its delete button, -1 when none.
        var selectedPosition: Int = -1
            private set

        override fun convert(helper: BaseViewHolder, item: PortConfig) {
            // A null or empty name falls back to a default string; status 1 shows green "open"
            // styling, and any other value shows "closed".
            helper.setText(R.id.tvName, if (item.name.isNullOrEmpty()) this@PortMappingActivity.getString(R.string.txt_seq_mic_name) else item.name)
                .setText(R.id.tvInPort, getString(R.string.txt_mic_port_lan) + " " + this@PortMappingActivity.getString(R.string.txt_mic_port_wan, item.wan))
                .setText(R.id.tv_out_port, getString(R.string.txt_project_list_out_port_tips) + " " + item.out_port)
                .setText(R.id.tv_open, if (item.status == 1) R.string.txt_mic_status_open else R.string.txt_mic_status_close)
                .setTextColor(R.id.tv_open, ContextCompat.getColor(mContext, if (item.status == 1) R.color.colorGreen else R.color.lightText))
                .setBackgroundColor(R.id.tv_open, ContextCompat.getColor(mContext, if (item.status == 1) R.color.bgGreen else R.color.colorMain))
                .setGone(R.id.tvDelete, mData.indexOf(item) == selectedPosition)
                .let {
                    if (!isLocalManage) {
                        it.addOnLongClickListener(R.id.llMapping)
                        it.addOnClickListener(R.id.tvDelete)
                    }
                }
        }

        fun updateSelection(position: Int) {
            // Rows are re-bound only when the selection actually changes; setting the same value
            // again does nothing.
            if (selectedPosition != position) replaceData(mData)
            selectedPosition = position
        }
    }

    override fun onLoadSuccess(result: GatewayConfigBean) {
        hideSkeleton()
        binding.addButton.isEnabled = true
        isLocalManage = result.manage_mode == 2
        sn = result.sn
        // For example, max_port_config 0 keeps the current limit (20 at first), while 32 replaces
        // it.
        maxPortCount = if (result.max_port_config > 0) result.max_port_config else maxPortCount
        with(portConfigs) {
            clear()
            addAll(result.port_config)
            // An empty list hides the list container and shows the empty view; a non-empty list
            // does the opposite.
            isEmpty().let {
                binding.collapseView.visibility = when (it) {
                    true -> View.GONE
                    else -> View.VISIBLE
                }
                binding.emptyView.visibility = when (it) {
                    true -> View.VISIBLE
                    else -> View.GONE
                }
            }
        }
        // The view cache size equals the number of entries.
        binding.recyclerView.setItemViewCacheSize(portConfigs.size)
        adapter.replaceData(portConfigs)
    }

    /**
     * Shows the empty view and hides the list, but portConfigs and the adapter keep the entries
     * from any earlier load.
     */
    override fun onLoadFailed(code: Int) {
        hideSkeleton()
        binding.addButton.isEnabled = true
        binding.collapseView.visibility = View.GONE
        binding.emptyView.visibility = View.VISIBLE
        Logger.e("getPortMappingConfigFailed:${code}")
    }

    override fun onDeleteSuccess() {
        // By this point the presenter has already requested a fresh list.
        hideConfigDialog()
        ToastUtils2.showSuccess(R.string.txt_sendSuc)
    }

    override fun onDeleteFailed(code: Int) {
        hideConfigDialog()
        ToastUtils2.showError(R.string.delete_failed)
        Logger.e("deleteMappingFailed:${code}")
    }
}
