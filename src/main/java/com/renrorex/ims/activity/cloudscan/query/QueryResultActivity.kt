/*
 * Shows the device found by a scan query, reading the result passed under "queryResult" into
 * fields that the header, status rows and device image are built from. A device that is not
 * cloud-managed gets a details entry. Tapping that entry saves the project id and asks the
 * presenter for either the mesh topology or the maintain list, depending on the device type. The
 * presenter's callbacks search the returned data for the queried serial number and open the
 * matching detail screen. Product and repair entries open web pages in CommonWebViewActivity.
 */
package com.renrorex.ims.activity.cloudscan.query

import android.os.Bundle
import android.text.TextUtils
import androidx.core.view.isVisible
import app.db.AppPreferences
import app.util.CommonUtils
import com.bumptech.glide.Glide
import com.renrorex.ims.R
import com.renrorex.ims.activity.CommonWebViewActivity
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.activity.mesh.node.details.MeshNodeDetailsActivity
import com.renrorex.ims.activity.monitor.MonitorDetailActivity
import com.renrorex.ims.activity.router.apdetail.ApDetailActivity
import com.renrorex.ims.activity.router.bridge.BridgeDetailActivity
import com.renrorex.ims.activity.router.gateway.GateWayActivity
import com.renrorex.ims.activity.router.microdetail.MicroDetailActivity
import com.renrorex.ims.activity.router.switchdetail.SwitchDetailActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.cons.RenrorexApplication
import com.renrorex.ims.network.bean.ResultList
import com.renrorex.ims.network.bean.mesh.NodeInfo
import com.renrorex.ims.network.bean.response.MaintainListResp
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityQueryResultBinding

class QueryResultActivity : BaseActivity<QueryPresenter>(), MaintainListView {

    /**
     * The first access inflates the layout and sets it as the content view, so `initActivity`
     * shows the layout when it first touches `binding`.
     */
    private val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityQueryResultBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
    }

    /**
     * The serial number that both presenter callbacks match against; it is set only from the
     * intent extras.
     */
    private lateinit var mSn: String
    private var mac: String? = null
    private var deviceType = ""
    private var mode = ""
    private var isOnline: Boolean = false
    private var productUrl = ""
    private var isCloudManaged: Boolean = false
    /**
     * Fixed page opened by the repair entry, unlike `productUrl`, which comes from the query
     * result.
     */
    private val serviceUrl = "https://www.vendor.example/service/servicelocator.html"
    private var projectName = ""
    private var projectId = 0

    override fun getContentViewResId(): Int = R.layout.activity_query_result

    override fun initActivity(state: Bundle?) {
        binding.header.textTitle.setText(R.string.scan_result_query)

        intent.extras?.let { bundle ->
            val list = bundle.getSerializable("queryResult") as ResultList
            // An online status of 0 counts as online; any other value shows the offline text in
            // red.
            isOnline = list.onlineStatus == 0
            productUrl = list.productUrl
            // A cloud-manage status of exactly 1 counts as managed; that hides the details arrow
            // and link and shows the managed tip instead.
            isCloudManaged = list.cloudManageStatus == 1
            mode = list.mode
            deviceType = list.type
            projectName = list.projectName
            projectId = list.projectId
            mSn = list.sn
            mac = list.mac
        }

        bindDeviceInfo()
        initButtons()
    }

    private fun bindDeviceInfo() {
        binding.apply {
            // The type is compared with exact lowercase strings; any other value, including
            // "mesh", shows the set-top-box label.
            textDeviceType.text = when {
                TextUtils.equals("router", deviceType) -> getString(R.string.device_router)
                TextUtils.equals("ap", deviceType) -> getString(R.string.device_ap)
                TextUtils.equals("switch", deviceType) -> getString(R.string.device_switch)
                TextUtils.equals("nvr", deviceType) -> getString(R.string.device_nvr)
                TextUtils.equals("cpe", deviceType) -> getString(R.string.device_cpe)
                else -> getString(R.string.device_set_top_box)
            }

            textProjectName.text = projectName
            imageArrow.isVisible = !isCloudManaged
            textViewDetails.isVisible = !isCloudManaged

            textManagedTip.isVisible = isCloudManaged

            textModel.text = mode
            // Loads the image for the model name and falls back to an icon chosen from model and
            // type, both while loading and on error.
            Glide.with(mContext)
                    .load(RenrorexApplication.getInstance().getPhysicalImage(mode))
                    .placeholder(CommonUtils.getDeviceIcon(mode, deviceType))
                    .error(CommonUtils.getDeviceIcon(mode, deviceType))
                    .into(imageDevice)

            textOnlineStatus.apply {
                setText(
                        if (isOnline) R.string.online else R.string.offline
                )
                setTextColor(
                        resources.getColor(
                                if (isOnline) R.color.text_color_green else R.color.text_color_red
                        )
                )
            }

            textRepair.isVisible = true
            lineRepair.isVisible = true
            // Unmanaged devices use the default text colour and managed ones the orange icon
            // colour.
            textManageStatus.apply {
                setText(
                        if (!isCloudManaged) R.string.not_managed_text else R.string.managed_text
                )
                setTextColor(
                        resources.getColor(
                                if (!isCloudManaged) R.color.text_color_default else R.color.icon_ffa823
                        )
                )
            }

        }
    }

    private fun initButtons() {
        ViewClickUtils.setClickListenersWithTag(
                binding.header.btnBack,
                binding.deviceDetailLayout,
                binding.textProduct,
                binding.textRepair
        ) { view ->
            when (view.id) {
                R.id.btn_back -> finish()
                R.id.device_detail_layout -> {
                    // Taps on the details row do nothing for cloud-managed devices, matching the
                    // hidden arrow and link.
                    if (!isCloudManaged) {
                        // The project id is saved before loading, so the presenter request and
                        // later detail screens can use the current project.
                        AppPreferences.setCurManageProjectId(projectId)  // 保存工程ID
                        // Only a type of exactly "mesh" loads the topology and ends in
                        // `onNodesLoaded`; every other type goes through `onMaintainListLoaded`.
                        if (TextUtils.equals(deviceType, "mesh")) {
                            presenter.loadMeshTopology()
                        } else {
                            presenter.loadMaintainList()
                        }
                    }
                }
                R.id.text_product -> {
                    // A blank product URL shows a toast instead of opening an empty web page.
                    if (!productUrl.isNullOrEmpty()) {
                        val bundle = Bundle().apply {
                            putString("webViewUrl", productUrl)
                        }
                        toNextActivity(CommonWebViewActivity::class.java, bundle)
                    } else {
                        ToastUtils2.showToast(R.string.no_product_page_yet)
                    }
                }
                R.id.text_repair -> {
                    val bundle = Bundle().apply {
                        putString("webViewUrl", serviceUrl)
                    }
                    toNextActivity(CommonWebViewActivity::class.java, bundle)
                }
            }
        }
    }

    // Presenter回调
    override fun onNodesLoaded(nodeList: ArrayList<NodeInfo>) {
        // Both stay null when no node matches; the bundle then carries a null node and an empty
        // main serial number.
        var nodeInfo: NodeInfo? = null
        var mainSn: NodeInfo? = null
        for (node in nodeList) {
            // A node type of 0 marks the main node; if several have it, the last one in the list
            // is used.
            if (node.node_type == 0) mainSn = node
            if (TextUtils.equals(node.sn, mSn)) nodeInfo = node
        }
        val bundle = Bundle().apply {
            putSerializable("nodeInfo", nodeInfo)
            putSerializable("nodeInfoAll", nodeList)
            putBoolean("net_status", true)
            putString("mainSn", mainSn?.sn ?: "")
        }
        toNextActivity(MeshNodeDetailsActivity::class.java, bundle)
    }

    /**
     * Entries are scanned in order and the first serial-number match opens a screen and returns; a
     * null list or no match opens nothing and shows no message.
     */
    override fun onMaintainListLoaded(list: ArrayList<MaintainListResp.MaintainBean>?) {
        list?.forEach { info ->
            if (TextUtils.equals(info.sn, mSn)) {
                val bundle = Bundle().apply { putSerializable("info", info) }
                when {
                    info.devType == "switch" -> toNextActivity(SwitchDetailActivity::class.java, bundle)
                    info.subType == "v7" -> {
                        bundle.putString("modeType", "v7")
                        toNextActivity(MicroDetailActivity::class.java, bundle)
                    }
                    info.subType == "wrouter" -> {
                        // A wrouter with a node type other than 0 opens in child mode; a node type
                        // of 0 opens in plain wrouter mode.
                        bundle.putString("modeType",
                                if (info.nodeType != 0) "wrouter_child" else "wrouter")
                        toNextActivity(MicroDetailActivity::class.java, bundle)
                    }
                    info.devType == "ap" -> toNextActivity(ApDetailActivity::class.java, bundle)
                    info.devType == "nvr" -> toNextActivity(MonitorDetailActivity::class.java, bundle)
                    info.devType == "cpe" -> toNextActivity(BridgeDetailActivity::class.java, bundle)
                    else -> toNextActivity(GateWayActivity::class.java, bundle)
                }
                return
            } else if (info.devType == "cpe") {
                info.child_nodes.forEach { child ->
                    if (TextUtils.equals(child.sn, mSn)) {
                        val bundle = Bundle().apply { putSerializable("info", child) }
                        toNextActivity(BridgeDetailActivity::class.java, bundle)
                        return
                    }
                }
            }
        }
    }

    /**
     * The presenter gets this activity as its view, so its load results arrive in the two
     * callbacks above.
     */
    override fun createPresenter(): QueryPresenter = QueryPresenter(this)
}
