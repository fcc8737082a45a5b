/*
 * Shows the mesh network's management options, sets which are shown and enabled from the state of
 * the host MeshMainActivity, and opens the matching screen when one is tapped. The view is built
 * in onCreateView, then onViewCreated binds the click handler and runs initData only if the host
 * has already called setUserVisible(true). If the host calls it later, setUserVisible runs
 * initData instead. initData copies the host and singleton state into fields, which updateButtons,
 * updateWorkModeState and the click handler read. Work mode changes come back through
 * onActivityResult and are passed on to the host. Every `as MeshMainActivity` cast throws if the
 * fragment is hosted by any other activity.
 */
package mesh.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.util.CommonUtils
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.activity.homepage.project.modify.ModifyProjectNameActivity
import com.renrorex.ims.activity.mesh.adddevice.AddDevTipsActivity
import com.renrorex.ims.activity.mesh.aiwireless.MeshMeshAiWirelessOptActivity
import com.renrorex.ims.activity.mesh.guest.MeshGuestConfigActivity
import com.renrorex.ims.activity.mesh.log.MeshLogCenterActivity
import com.renrorex.ims.activity.mesh.networkconfig.MeshWanConfigListActivity
import com.renrorex.ims.activity.mesh.networkupgrade.MeshNetworkUpgradeActivity
import com.renrorex.ims.activity.mesh.projectmanage.MeshMainActivity
import com.renrorex.ims.activity.mesh.reboot.MeshRebootActivity
import com.renrorex.ims.activity.mesh.scan.MeshQRScanActivity
import com.renrorex.ims.activity.mesh.wireless.MeshWirelessListActivity
import com.renrorex.ims.activity.mesh.workmode.MeshWorkModeActivity
import com.renrorex.ims.activity.wirelessoptimize.WirelessOptimizeActivity
import com.renrorex.ims.cons.RenrorexApplication
import com.renrorex.ims.network.bean.mesh.NodeInfo
import com.renrorex.ims.network.bean.router.NetworkUpgradeInfoBean
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.network.retrofit.RequestManager
import databinding.FragmentMeshManageBinding
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import java.io.Serializable
import network.ApiCallback

class MeshManageFragment : Fragment() {
    companion object {
        @JvmStatic
        fun newInstance(shared: Boolean): MeshManageFragment {
            return MeshManageFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("isShared", shared)
                }
            }
        }
    }
    /**
     * Works with viewCreated so that initData runs once both the host has shown this tab and the
     * binding exists, whichever of the two happens second.
     */
    private var visibleToUser = false
    /**
     * Copied from NetworkHelper's isRouter in initData; while true, updateButtons and
     * updateWorkModeState disable every option and the no-options tip stays hidden.
     */
    private var locked = false
    private lateinit var binding: FragmentMeshManageBinding
    private var hasMesh = false
    private var shared = false
    /**
     * From the host's hasOnlineNodes; false hides tvOptimize and disables tvNetConfig in
     * updateButtons.
     */
    private var canManage = true
    /**
     * From the host's hasFreeNodes; controls whether most options and the option section title and
     * dividers are visible.
     */
    private var showOptions = false
    private var projectName = ""
    private var projectId = 0
    /**
     * Snapshot of the host's current node, null until initData runs; several click branches read
     * it again from the host if it is still null.
     */
    private var nodeInfo: NodeInfo? = null
    private var viewCreated = false
    /**
     * Used both to start MeshWorkModeActivity and to recognise its reply in onActivityResult.
     */
    private val requestCode = 1


    /**
     * All fields must be filled before updateButtons reads them, and updateWorkModeState must run
     * after it, because it sets tvNetConfig and tvGuestManage's enabled state again and its result
     * is the one left on screen.
     */
    private fun initData() {
        projectId = NetworkHelper.getInstance().manageMode
        projectName = RenrorexApplication.getInstance().getmProjectName()
        showOptions = (activity as MeshMainActivity).hasFreeNodes()
        locked = NetworkHelper.getInstance().isRouter
        nodeInfo = (activity as MeshMainActivity).currentNode
        canManage = (activity as MeshMainActivity).hasOnlineNodes()
        // The node's work_mode is shifted down by one, so work_mode 2 gives 1, which disables net
        // config and guest. A null node gives 0 directly, so the fallback below is not taken for
        // it.
        var workMode = if (nodeInfo == null) 0 else nodeInfo!!.work_mode - 1
        // Fall back to the activity's work mode when the node does not report one
        if (workMode < 0) {
            workMode = (activity as MeshMainActivity).workMode
        }
        updateButtons()
        updateWorkModeState(workMode)
    }

    private fun checkNetworkUpgrade() {
        RequestManager.getInstance().getNetworkUpgradeList2(object :
            ApiCallback<NetworkUpgradeInfoBean>() {
            override fun onSuccess(networkUpgradeInfoBean: NetworkUpgradeInfoBean?) {
                // True when the bean is null, its result is null, or its result is empty.
                val resultEmpty = networkUpgradeInfoBean?.result?.isEmpty() ?: true
                // Nothing to upgrade and no upgrade running: show the tip dialog instead
                if (resultEmpty && networkUpgradeInfoBean?.is_upgrading != 1) {
                    showUpgradePopup()
                } else {
                    ViewClickUtils.startActivity(this@MeshManageFragment, MeshNetworkUpgradeActivity::class.java)
                }
            }

            // A failed request shows the same tip dialog as the nothing-to-upgrade case.
            override fun onFailure(errorCode: Int) {
                showUpgradePopup()
            }
        })
    }

    /**
     * Every option is disabled while locked. tvAddDevice and tvModifyName are never hidden here,
     * and tvOptimize is shown only when canManage and showOptions are both true.
     */
    private fun updateButtons() {
        hasMesh = (activity as MeshMainActivity).isAllNodesOffline()
        binding.tvWifiManage.isEnabled = !locked
        binding.tvWifiManage.visibility = if (showOptions) View.VISIBLE else View.GONE
        binding.tvGuestManage.isEnabled = !locked
        binding.tvGuestManage.visibility = if (showOptions) View.VISIBLE else View.GONE

        binding.tvOptimize.isEnabled = !locked
        binding.tvOptimize.visibility = if (!canManage || !showOptions) View.GONE else View.VISIBLE
        binding.tvRoamingOptimize.isEnabled = !locked
        binding.tvRoamingOptimize.visibility = if (showOptions) View.VISIBLE else View.GONE
        binding.tvUpgrade.isEnabled = !locked
        binding.tvUpgrade.visibility = if (showOptions) View.VISIBLE else View.GONE
        binding.tvReboot.isEnabled = !locked
        binding.tvReboot.visibility = if (showOptions) View.VISIBLE else View.GONE
        binding.tvAddDevice.isEnabled = !locked
        binding.tvLogCenter.isEnabled = !locked
        binding.tvLogCenter.visibility = if (showOptions) View.VISIBLE else View.GONE
        binding.tvModifyName.isEnabled = !locked
        binding.tvNetConfig.isEnabled = !locked && canManage
        binding.tvNetConfig.visibility = if (showOptions) View.VISIBLE else View.GONE
        binding.tvWorkMode.isEnabled = !locked
        binding.tvWorkMode.visibility = if (showOptions) View.VISIBLE else View.GONE

        binding.optionsTitle.visibility = if (showOptions) View.VISIBLE else View.GONE
        binding.optionsDividerTop.visibility = if (showOptions) View.VISIBLE else View.GONE
        binding.optionsDividerBottom.visibility = if (showOptions) View.VISIBLE else View.GONE
        // With showOptions false and locked false the tip is visible. With locked true it stays
        // hidden even when no options are shown.
        binding.noOptionsTip.visibility = if (!showOptions && !locked) View.VISIBLE else View.GONE
    }

    /**
     * Called once from onViewCreated. The handler reads the fields at click time, so it sees the
     * values from the latest initData. Most branches first call the host's requestProjectRename
     * with a key; the guest, work mode and roaming branches do not.
     */
    private fun bindClickListeners() {
        ViewClickUtils.setClickListenersWithTag(
            arrayOf<View>(
                binding.tvWifiManage, binding.tvGuestManage, binding.tvOptimize, binding.tvRoamingOptimize, binding.tvUpgrade,
                binding.tvReboot, binding.tvAddDevice, binding.tvLogCenter, binding.tvModifyName, binding.tvNetConfig, binding.tvWorkMode, binding.devListAdd
            )
        ) { view ->
            when (view.id) {
                R.id.tvModifyName -> {
                    (activity as MeshMainActivity).requestProjectRename("config_edit_project_name")
                    val bundle = Bundle()
                    bundle.putInt("projectId", projectId)
                    bundle.putString("projectName", projectName)
                    // projectId and projectName keep their field defaults if initData has not run
                    // yet.
                    ViewClickUtils.startActivity(this@MeshManageFragment, ModifyProjectNameActivity::class.java, bundle)
                }
                R.id.tvUpgrade -> {
                    (activity as MeshMainActivity).requestProjectRename("config_whole_network_upgrade")
                    checkNetworkUpgrade()
                }
                R.id.tvNetConfig -> {
                    (activity as MeshMainActivity).requestProjectRename("config_networking")
                    ViewClickUtils.startActivity(this@MeshManageFragment, MeshWanConfigListActivity::class.java)
                }
                R.id.tvGuestManage -> {
                    val nodes = (activity as MeshMainActivity).nodeList
                    val args = Bundle()
                    // The host's node list is cast to Serializable; the cast throws if that list
                    // type is not Serializable.
                    args.putSerializable("nodeInfoList", nodes as Serializable)
                    ViewClickUtils.startActivity(this@MeshManageFragment, MeshGuestConfigActivity::class.java, args)
                }
                R.id.tvWifiManage -> {
                    (activity as MeshMainActivity).requestProjectRename("config_wifi")
                    val args = Bundle()
                    // Falls back to an empty string when there is no node or it has no sn.
                    args.putString("mainSn", if (nodeInfo?.sn != null) nodeInfo!!.sn else "")
                    ViewClickUtils.startActivity(this@MeshManageFragment, MeshWirelessListActivity::class.java, args)
                }
                R.id.tvOptimize -> {
                    (activity as MeshMainActivity).requestProjectRename("config_wire_optimize")
                    val args2 = Bundle()
                    args2.putString(WirelessOptimizeActivity.EXTRA_TYPE, "mesh")
                    ViewClickUtils.startActivity(this@MeshManageFragment, WirelessOptimizeActivity::class.java, args2)
                }
                R.id.tvLogCenter -> {
                    (activity as MeshMainActivity).requestProjectRename("config_log")
                    ViewClickUtils.startActivity(this@MeshManageFragment, MeshLogCenterActivity::class.java)
                }
                // The only branch started for a result; the chosen mode comes back in
                // onActivityResult.
                R.id.tvWorkMode -> {
                    if (nodeInfo == null) {
                        nodeInfo = (activity as MeshMainActivity).currentNode
                    }
                    val args3 = Bundle()
                    args3.putSerializable("nodeInfo", nodeInfo)
                    val intent = Intent(activity, MeshWorkModeActivity::class.java)
                    intent.putExtras(args3)
                    startActivityForResult(intent, this@MeshManageFragment.requestCode)
                }
                R.id.tvRoamingOptimize -> {
                    if (nodeInfo == null) {
                        nodeInfo = (activity as MeshMainActivity).currentNode
                    }
                    val bundle2 = Bundle()
                    bundle2.putSerializable("nodeInfo", nodeInfo)
                    ViewClickUtils.startActivity(this@MeshManageFragment, MeshMeshAiWirelessOptActivity::class.java, bundle2)
                }
                R.id.tvReboot -> {
                    (activity as MeshMainActivity).requestProjectRename("config_dev_restart")
                    ViewClickUtils.startActivity(this@MeshManageFragment, MeshRebootActivity::class.java)
                }
                R.id.tvAddDevice -> {
                    (activity as MeshMainActivity).requestProjectRename("config_dev_add")
                    // Uses the cached nodeInfo as it is, whereas devListAdd below first fills it
                    // from the host. With a node, its mesh_id is stored and the tips screen opens;
                    // without one, the QR scan screen starts.
                    RenrorexApplication.getInstance().setUserName(if (nodeInfo != null) nodeInfo!!.mesh_id else "")
                    if (nodeInfo != null) {
                        ViewClickUtils.startActivity(this@MeshManageFragment, AddDevTipsActivity::class.java)
                    } else {
                        MeshQRScanActivity.start(activity, true)
                    }
                }
                R.id.devListAdd -> {
                    (activity as MeshMainActivity).requestProjectRename("config_dev_add")
                    if (nodeInfo == null) {
                        nodeInfo = (activity as MeshMainActivity).currentNode
                    }
                    RenrorexApplication.getInstance().setUserName(if (nodeInfo != null) nodeInfo!!.mesh_id else "")
                    if (nodeInfo != null) {
                        ViewClickUtils.startActivity(this@MeshManageFragment, AddDevTipsActivity::class.java)
                    } else {
                        MeshQRScanActivity.start(activity, true)
                    }
                }
            }
        }
    }

    /**
     * Mode 1 disables net config and guest access. Every other value enables both unless locked,
     * so 0 and 2 behave alike here.
     */
    private fun updateWorkModeState(workMode: Int) {
        binding.tvNetConfig.isEnabled = workMode != 1 && !locked
        binding.tvGuestManage.isEnabled = workMode != 1 && !locked
    }

    /**
     * Only the OK view dismisses the dialog; other clicks inside it are ignored.
     */
    private fun onPopupClick(builder: DialogPlus, view: View) {
        if (view.id == R.id.tvHasMeshOK) {
            builder.dismiss()
        }
    }

    /**
     * Called by the host when this tab's visibility changes. Before the view exists it only
     * records the flag, and onViewCreated runs initData later.
     */
    fun setUserVisible(visible: Boolean) {
        visibleToUser = visible
        if (visible && viewCreated) {
            initData()
        }
    }

    @SuppressLint("InflateParams")
    fun showUpgradePopup() {
        // Inflated with no parent, which is why the lint warning is suppressed.
        val inflater = LayoutInflater.from(activity)
        val contentView = inflater.inflate(R.layout.dialog_enter_upgrade, null)
        // Centered with 50dp side margins and not cancelable, so the OK view handled in
        // onPopupClick is the way to close it.
        DialogPlus.newDialog(activity).setContentHolder(ViewHolder(contentView)).setMargin(
                CommonUtils.dp2px(activity, 50.0f), 0, CommonUtils.dp2px(activity, 50.0f), 0).setContentBackgroundResource(
                R.style.BaseDialog).setGravity(Gravity.CENTER).setCancelable(false).setOnClickListener { builder, view ->
            onPopupClick(builder, view)
        }.create().show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A reply with no data is ignored even when its result is RESULT_OK.
        if (data == null) {
            return
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == this.requestCode) {
                // The returned mode is applied as it is, without the minus-one shift initData uses
                // for work_mode, and defaults to 0 when the extra is missing.
                val selectedDrop = data.getIntExtra("switchMeshworkmode", 0)
                updateWorkModeState(selectedDrop)
                (activity as MeshMainActivity).onWorkModeChanged(selectedDrop)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            shared = arguments!!.getBoolean("isShared")
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root itself. The
        // lateinit binding throws if any method touches it before this runs.
        binding = FragmentMeshManageBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before the visibility check so that later setUserVisible calls know the binding is
        // ready.
        viewCreated = true
        bindClickListeners()
        if (visibleToUser && viewCreated) {
            initData()
        }
    }
}
