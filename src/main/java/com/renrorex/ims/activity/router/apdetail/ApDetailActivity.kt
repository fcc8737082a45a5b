/*
 * Shows one access point's status, ports, radio settings, SSIDs and client counts, and lets the
 * user rename, reboot, upgrade, remove, relabel its LED and open its remote web page. The
 * presenter drives it: initActivity asks for the device detail, and the presenter reports back
 * through the ApDetailView callbacks below. Those callbacks write a shared set of flags (online,
 * isAdmin, manageModeAp, rebooting, upgrading), and refreshMenuState turns those flags into
 * enabled or disabled menu items. Maintain-status results move the reboot and upgrade banners
 * through their start, success and failure states. The remote web link has its own state
 * (remoteUrl, hasEweb, ewebAvailable, timer) that the switch, the retry poll and the remote-web
 * callbacks keep in step.
 */
package com.renrorex.ims.activity.router.apdetail

import kotlinx.coroutines.MainScope
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Base64
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.CoroutineUtils
import com.renrorex.ims.activity.cloudscan.ViewClickListener
import com.renrorex.ims.activity.devicenotify.add.AddDevToProjectActivity
import com.renrorex.ims.activity.onlineuserlist.OnlineUserListActivity
import com.renrorex.ims.activity.router.apdetail.ipconfig.IpConfigActivity
import com.renrorex.ims.activity.router.apdetail.ipconfig.IpManageActivity
import com.renrorex.ims.activity.router.apdetail.rfset.RFSetActivity
import com.renrorex.ims.activity.router.apdetail.vlan.ApVlanActivity
import com.renrorex.ims.activity.router.apdetail.wifilist.ApWifiNewActivity
import com.renrorex.ims.activity.router.aproam.APRoamingActivity
import com.renrorex.ims.activity.router.switchdetail.devpsw.DevPswActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.constant.ErrorCode
import com.renrorex.ims.network.bean.FuncSupportResp
import com.renrorex.ims.network.bean.NewDevWirelessCfg
import com.renrorex.ims.network.bean.NewWirelessInfo
import com.renrorex.ims.network.bean.ProjectInfoBody
import com.renrorex.ims.network.bean.RemotePasswordResponse
import com.renrorex.ims.network.bean.mesh.RemoteWebBean
import com.renrorex.ims.network.bean.request.NodeRemoveBody
import com.renrorex.ims.network.bean.response.MaintainListResp
import com.renrorex.ims.network.bean.router.OnlineUserBody
import com.renrorex.ims.network.bean.router.RouterInfoBean
import com.renrorex.ims.network.bean.router.RouterUpgradeBody
import com.renrorex.ims.network.bean.router.UpgradeDesBean
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.widget.CommonLoadDialog
import com.renrorex.ims.widget.InputDialog
import com.renrorex.ims.widget.ToastUtils2
import com.renrorex.ims.widget.ViewFilter
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import databinding.ActivityApDetailBinding
import databinding.LayoutRemoveNodeDialogBinding
import databinding.LayoutStaticPortDialogBinding
import databinding.LayoutWirelessEwebBinding
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.Job
import app.db.AppPreferences
import app.util.CommonUtils
import app.util.MaxLengthFilter
import app.util.TextFormat
import app.util.createDialog
import util.gone
import app.util.goneUnless
import app.util.show
import app.util.showWaitDialog
import java.util.Collections
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Every presenter result lands in one of the override methods below, and they all share the
 * mutable fields of this activity. Those fields start as "offline, not admin, not rebooting, not
 * upgrading" until the first results arrive.
 */
class ApDetailActivity : BaseActivity<ApDetailPresenter>(), ApDetailView {
    /**
     * Extra names written into the bundles sent to sub-screens. snKey, modeKey and ipKey are
     * aliases that hold the same strings as EXTRA_SN, EXTRA_MODE and EXTRA_IP.
     */
    companion object {
        val EXTRA_SN: String = "sn"
        val EXTRA_NAME: String = "name"
        val EXTRA_IP_INFO: String = "ipInfo"
        val EXTRA_MAC: String = "mac"
        val EXTRA_IP: String = "ip"
        val EXTRA_QVLAN: String = "qvlan"
        val EXTRA_MODE: String = "mode"
        val EXTRA_IS_AP: String = "isAp"
        val EXTRA_IS_OLD: String = "isOld"
        val EXTRA_PRODUCT_KEY: String = "product_key"
        private val EXTRA_IS_LOCAL: String = "isLocal"
        val snKey: String = EXTRA_SN
        val modeKey: String = EXTRA_MODE
        val ipKey: String = EXTRA_IP
    }

    /** The extra names the AP's sub-screens read. */
    object EXTRA_KEYS {
        /**
         * These literals match the companion's EXTRA_ values one for one. A screen may read with
         * either set, so a change to one set must be made to the other as well.
         */
        const val snKey = "sn"
        const val nameKey = "name"
        const val ipInfoKey = "ipInfo"
        const val macKey = "mac"
        const val ipKey = "ip"
        const val qvlanKey = "qvlan"
        const val modeKey = "mode"
        const val isApKey = "isAp"
        const val isOldKey = "isOld"
    }

    /**
     * Assigned first in initActivity. Every listener and callback goes through it, so nothing may
     * touch the views before that assignment.
     */
    private lateinit var binding: ActivityApDetailBinding
    /**
     * Non-null only while a remote-web dial is in progress. onRemoteWebResult, onRemoteWebFailed
     * and showRemoteLinkDialog test timer != null as the "dialing" flag, so each path that ends a
     * dial cancels it and sets it back to null.
     */
    private var timer: Job? = null

    /**
     * Confirms node removal, then sends a NodeRemoveBody built from the current project id,
     * devType and sn. The dialog has only confirm and cancel. On success onRemoveNodeSuccess
     * closes this screen.
     */
    private fun showRemoveNodeDialog() {
        val builder = DialogPlus.newDialog(this)
        val bindingRemoveNode = LayoutRemoveNodeDialogBinding.inflate(layoutInflater, null, false)
        bindingRemoveNode.tvTitle.text = getString(R.string.remove_node_dialog_title)
        bindingRemoveNode.tvContent.text = getString(R.string.remove_node_dialog_content)
        bindingRemoveNode.btnConfirm.text = getString(R.string.remove_node_dialog_ok)
        bindingRemoveNode.btnCancel.text = getString(R.string.remove_node_dialog_cancel)
        builder.setContentHolder(ViewHolder(bindingRemoveNode.root))
        // Not cancelable, so only the two buttons can close the dialog.
        builder.setCancelable(false)
        builder.setGravity(Gravity.CENTER)
        builder.setMargin(CommonUtils.dp2px(mContext, 24f), 0, CommonUtils.dp2px(mContext, 24f), 0)
        builder.setContentBackgroundResource(R.drawable.bg_dialog_white)
        builder.setOnClickListener { thisApply, view ->
            when (view.id) {
                R.id.btn_confirm -> {
                    thisApply.dismiss()
                    val removeNodeBody = NodeRemoveBody()
                    removeNodeBody.id = AppPreferences.getProjectId()
                    val snListBean = NodeRemoveBody.SnListBean()
                    snListBean.dev_type = devType
                    snListBean.sn = sn
                    // No mesh id is sent, so the node is identified only by dev_type and sn.
                    snListBean.mesh_id = null
                    removeNodeBody.snBean = snListBean
                    showCustomConfigMsgDialog(R.string.removing_node_tip)
                    presenter.removeNode(removeNodeBody)
                }

                R.id.btn_cancel -> thisApply.dismiss()
            }
        }
        builder.create().show()
    }

    /**
     * Counts scheduled polls inside scheduleEwebRetry. Every path that ends a dial (success,
     * failure or giving up) resets it to 0, so the next dial again gets five polls.
     */
    private var retryCount: Int = 0

    /**
     * The last non-null detail from onApDetailResult, and null before it arrives. The VLAN and
     * tuning handlers unwrap its qvlan with !!, so they depend on a loaded detail that has an
     * ap_config.
     */
    private var deviceInfo: RouterInfoBean? = null


    /**
     * Written by the intent bean (status == 1), by onApDetailResult (status != 0) and by
     * onMaintainStatusResult (status != 0). Whichever result arrives last wins.
     */
    private var online: Boolean = false

    //管理员
    private var isAdmin: Boolean = false

    //管理模式 2 省电模式
    private var manageModeAp: Boolean = false

    //重启入网中
    private var rebooting: Boolean = false

    //升级中
    private var upgrading: Boolean = false

    /**
     * Prefilled into the rename dialog and passed to sub-screens. onSetNameSuccess and
     * updateDeviceInfo overwrite it.
     */
    private var deviceName: String? = null
    /**
     * Comes from the "info" bean or from the "keySn" extra, and may be null. The refresh button
     * and the eweb switch unwrap it with !!.
     */
    private var sn: String? = null

    //设备型号
    private var devType: String? = null

    //物理 MAC 地址
    private var mac: String? = null

    //设备在线时间
    private var devTime: Long = 0L

    /**
     * Progress dialog for reboot. onRebootFailed and onMaintainStatusResult show a result in it
     * only when it is already showing; otherwise they use a toast.
     */
    private var loadDialog: CommonLoadDialog? = null
    /**
     * Progress dialog for upgrade, handled the same way as loadDialog: a result is shown in it
     * only while it is showing, and it closes 2000 ms later.
     */
    private var saveDialog: CommonLoadDialog? = null
    /**
     * Spins the refresh icon once through 0 to 360 degrees over 600 ms. Created in initActivity
     * and unwrapped with !! by the refresh click.
     */
    private var rotateAnimator: ObjectAnimator? = null
    /**
     * True while llMoreInfo is expanded. It is toggled only by the llMore click.
     */
    private var pwdVisible = false
    /**
     * Holds the dialog returned by showWaitDialog for the refresh button, which is given 2000 ms.
     */
    private var waitDialog: DialogPlus? = null

    /**
     * Ports from the last detail that had any. Its indices equal adapter positions because the
     * same list is handed to portAdapter.setNewData, and the item click indexes it by position.
     */
    private var portList: List<RouterInfoBean.ManageConfig.APConfig.APPort> = ArrayList()

    /**
     * An inner class, so convert can read selectedPort and the activity's resources when it binds
     * each row.
     */
    inner class PortListAdapter(data: List<RouterInfoBean.ManageConfig.APConfig.APPort>) : BaseQuickAdapter<RouterInfoBean.ManageConfig.APConfig.APPort, BaseViewHolder>(R.layout.item_ap_port, data) {
        override fun convert(helper: BaseViewHolder, item: RouterInfoBean.ManageConfig.APConfig.APPort) {
            // selectedPort is -1 when no row is selected, so no row matches.
            val isSelected = helper.layoutPosition == selectedPort
            helper.run {
                // A PoE port gets a "/PoE" suffix, so a port named LAN1 with is_poe 1 shows
                // "LAN1/PoE". The same rule is repeated in the item click text.
                setText(
                    R.id.portNameTv, if (item.is_poe == 1) {
                        "${item.name}/PoE"
                    } else {
                        item.name
                    }
                )
                setImageResource(R.id.portIconIv, getPortIcon(item))
                setTextColor(R.id.portNameTv, resources.getColor(if (isSelected) R.color.c_06F else R.color.c_333))
                setTypeface(R.id.portNameTv, if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
                // Both tag views are always hidden, whatever the port's data.
                setGone(R.id.hideTagTv, false)
                setGone(R.id.poeTagTv, false)
                // The selection marker is driven by the view's selected state, which its drawable
                // state can react to.
                getView<View>(R.id.selectedInd).isSelected = isSelected
            }
        }

        // The first matching branch wins. link_status 1 gives icon_port_up. Otherwise link_rate
        // below 1000 gives the yellow icon, so rate 100 is yellow and rate 1000 is green.
        private fun getPortIcon(port: RouterInfoBean.ManageConfig.APConfig.APPort): Int {
            return when {
                port.link_status == 1 -> R.mipmap.icon_port_up
                port.link_rate < 1000 -> R.mipmap.icon_port_yellow
                else -> R.mipmap.icon_port_up_green
            }
        }
    }

    private lateinit var portAdapter: PortListAdapter
    /**
     * Adapter position of the chosen port, or -1 for none. The item click toggles it; a new detail
     * does not reset it.
     */
    private var selectedPort: Int = -1
    /**
     * Empty when the detail has no product_key. It is passed to the roaming screen.
     */
    private var productKey: String = ""

    private var remoteUrl: String = ""
    /**
     * Replaced each time the hasEweb dialog is built. refreshEwebView and onSetRemoteWebResult
     * check isInitialized and do nothing before the first build.
     */
    private lateinit var ewebBinding: LayoutWirelessEwebBinding
    /**
     * The endless spinner on the eweb refresh icon. refreshEwebView and the dialog's dismiss
     * listener cancel it.
     */
    private lateinit var rotateAnima: ObjectAnimator
    private var hasEweb: Boolean = false  //是否生成了eweb链接
    private var ewebAvailable: Boolean = false  //eweb链接是否可用
    override fun getContentViewResId(): Int {
        return R.layout.activity_ap_detail
    }

    /**
     * The presenter is given this view, so its results come back through the override methods of
     * this class.
     */
    override fun createPresenter(): ApDetailPresenter {
        return ApDetailPresenter(this)
    }

    /**
     * The order matters. The skeleton goes up before any data, the dialogs exist before callbacks
     * can use them, and portAdapter is assigned before bindListeners registers its item click.
     * getApDetail is called last, once the listeners are bound.
     */
    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.c_f2)
        binding = ActivityApDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        showSkeletonView()
        saveDialog = CommonLoadDialog(mContext)
        loadDialog = CommonLoadDialog(mContext)
        isAdmin = NetworkHelper.getInstance().isAdminMode()
        intent.extras?.let {
            // When the device list passed an "info" bean, its fields fill sn, type, name and MAC
            // at once. Otherwise only the "keySn" extra is read. If the intent has no extras at
            // all, this whole block is skipped, sn stays null and initDevice is never called.
            val bean = it.getSerializable("info") as MaintainListResp.MaintainBean?
            if (bean != null) {
                sn = bean.sn
                devType = bean.devType
                deviceName = bean.devName
                // Locale.ROOT keeps the hex letters from being changed by the device's locale
                // rules, so "aa:bb" always becomes "AA:BB".
                mac = bean.mac.uppercase(Locale.ROOT)
                binding.tvMac.text = getString(R.string.manage_ap_detail_mac, mac)
                binding.tvLocalSn.text = getString(R.string.router_detail_local_sn, if (TextUtils.isEmpty(bean.localSn)) "--" else bean.localSn)
                online = bean.status == 1
            } else {
                sn = it.getString("keySn")
            }
            // The mode is null when no bean came with the intent.
            presenter.initDevice(sn, bean?.mode)
        }
        //设置刷新动画
        rotateAnimator = CommonUtils.baseAnim(binding.ivRefresh, "rotation", 600, 0f, 360f)
        //设置端口列表
        val adapter = PortListAdapter(ArrayList())
        adapter.bindToRecyclerView(binding.rvPort)
        portAdapter = adapter
        //绑定监听事件
        bindListeners()
        //拉取数据
        presenter.getApDetail(sn, 0)
        presenter.trackEvent("ap_detail")
    }

    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    fun bindListeners() {
        // Tapping the selected row again clears the selection. With port 2 selected, tapping 2
        // gives -1 and tapping 3 gives 3. The tip text and the info panel are then shown in turn,
        // never both.
        portAdapter.setOnItemClickListener { _, _, position ->
            selectedPort = if (position == selectedPort) {
                -1
            } else {
                position
            }
            binding.tvPortTip.goneUnless(selectedPort == -1)
            binding.layoutPortInfo.goneUnless(selectedPort != -1)
            if (selectedPort != -1) {
                val port = portList[selectedPort]
                val portName = if (port.is_poe == 1) {
                    "${port.name}/PoE"
                } else {
                    port.name
                }
                binding.tvPortName.text = getString(R.string.ap_manage_detail_port_name, portName)
                binding.tvPortStatus.text = "${getString(R.string.common_status)}: ${getString(if (port.link_status == 0) R.string.common_down else R.string.common_up)}"
                binding.tvPortSpeed.goneUnless(port.link_status != 0)
                // With link_rate 1000 and link_duplex 1 this reads "<speed>: 1000M<full duplex>".
                // Any duplex value other than 0 counts as full, and the whole line is hidden while
                // the link is down.
                binding.tvPortSpeed.text = "${getString(R.string.common_speed)}: ${port.link_rate}M${getString(if (port.link_duplex == 0) R.string.common_half_duplex else R.string.common_full_duplex)}"
            }
            // The whole list is redrawn because both the old and the new selected rows change
            // colour, typeface and marker.
            portAdapter.notifyDataSetChanged()
        }
        binding.ivPortHelp.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View) {
                createDialog(mContext) {
                    LayoutStaticPortDialogBinding.inflate(layoutInflater).root
                }.show()
            }
        })
        binding.llMore.setOnClickListener {
            pwdVisible = !pwdVisible
            binding.llMoreInfo.visibility = if (pwdVisible) View.VISIBLE else View.GONE
            binding.ivMore.setImageResource(if (pwdVisible) R.mipmap.check_up_bg else R.mipmap.check_down_bg)
            binding.tvMore.setText(if (pwdVisible) R.string.common_hide else R.string.port_detail_check_port_info)
        }
        // The header is closed after at most 2000 ms. onLoadFinished also finishes it if it is
        // still refreshing when the data arrives.
        binding.refreshLayout.setOnRefreshListener { refreshlayout ->
            refreshlayout.finishRefresh(2000)
            presenter.getMaintainStatus()
            presenter.getApDetail(sn, 0)
        }
        binding.ivBack.setOnClickListener {
            onBackPressed()
        }
        binding.ivEdit.setOnClickListener {
            // toString on a null name prefills the dialog with the text "null".
            showEditNameDialog(deviceName.toString())
        }
        binding.ivRefresh.setOnClickListener {
            // Starting only when not already started stops fast repeated taps from restarting the
            // spin.
            if (!rotateAnimator!!.isStarted) {
                rotateAnimator?.start()
            }
            waitDialog = showWaitDialog(this, 2000L)
            presenter.getMaintainStatus()
            presenter.getApDetail(sn, 0)
            // The refresh is sent with sn!!, so this click throws if no sn was found in the
            // extras.
            presenter.refreshDevice(sn!!)
        }
        binding.tvRestart.setOnClickListener {
            showRestartConfirmDialog()
        }
        binding.tvUpgrade.setOnClickListener {
            // This and tvNewVersion share one flow: getUpgradeInfo, then onUpgradeInfoResult shows
            // the release notes, whose confirm leads to showUpgradeConfirmDialog.
            showCustomConfigMsgDialog(R.string.checking_update_tip)
            presenter.getUpgradeInfo()
        }
        binding.tvRemove.setOnClickListener {
            showRemoveNodeDialog()
        }
        binding.tvNewVersion.setOnClickListener {
            showCustomConfigMsgDialog(R.string.checking_update_tip)
            presenter.getUpgradeInfo()
        }
        binding.llUser.setOnClickListener {
            // Asks the user list for "wlan" clients of this sn.
            val bean = OnlineUserBody("wlan", sn, null)
            val bundle = Bundle()
            bundle.putSerializable("data", bean)
            bundle.putSerializable("showTypes", true)
            bundle.putBoolean("detail", true)
            toNextActivity(OnlineUserListActivity::class.java, bundle)
        }
        binding.llWifi.setOnClickListener {
            presenter.trackEvent("ap_wifi")
            // isOld is true when ver_type is below 4 or the detail has not loaded yet. A missing
            // value counts as 0, and 0 < 4.
            val isOld = (deviceInfo?.dev_info?.ver_type ?: 0) < 4
            val bundle = Bundle().apply {
                putString(EXTRA_SN, sn)
                putString(EXTRA_MODE, deviceInfo?.dev_info?.mode)
                putString(EXTRA_NAME, deviceName)
                // Both mode flags carry the same power-save value.
                putBoolean("modeRead", manageModeAp)
                putBoolean("modeLocal", manageModeAp)
                putBoolean(EXTRA_IS_OLD, isOld)
            }
            toNextActivity(ApWifiNewActivity::class.java, bundle)
        }
        binding.llVlan.setOnClickListener {
            val bundle = Bundle().apply {
                putString(EXTRA_SN, sn)
                putInt(EXTRA_QVLAN, deviceInfo?.manage_config?.ap_config?.qvlan!!)
            }
            toNextActivity(ApVlanActivity::class.java, bundle)
        }
        binding.tvIpSet.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View) {
                presenter.trackEvent("ap_lan")
                val bundle = Bundle().apply {
                    putString(EXTRA_SN, sn)
                    putString(EXTRA_MAC, mac)
                    putString(EXTRA_IP, deviceInfo?.dev_info?.manage_ip)
                    putSerializable(EXTRA_IP_INFO, deviceInfo?.dev_info?.ip_info)
                }
                toNextActivity(IpConfigActivity::class.java, bundle)
            }
        })
        binding.llRfSet.setOnClickListener {
            presenter.trackEvent("ap_radio")
            val bundle = Bundle().apply {
                putString(EXTRA_SN, sn)
            }
            toNextActivity(RFSetActivity::class.java, bundle)
        }
        binding.tvLight.setOnClickListener {
            presenter.trackEvent("ap_led")
            showSavingConfigDialog()
            // Sends the opposite of the current light_status: any nonzero value sends 0, and 0 or
            // no detail sends 1. onLightResult reports the outcome.
            presenter.setLedStatus(if ((deviceInfo?.dev_info?.light_status ?: 0) != 0) 0 else 1)
        }
        binding.tvTuning.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View) {
                presenter.trackEvent("ap_wireless_tuning")
                val bundle = Bundle().apply {
                    putString("sn", sn)
                    putInt(EXTRA_QVLAN, deviceInfo?.manage_config?.ap_config?.qvlan!!)
                }
                toNextActivity(APWirelessTuningActivity::class.java, bundle)
            }
        })
        binding.tvRoamTest.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View) {
                presenter.trackEvent("ap_roaming")
                val bundle = Bundle().apply {
                    putString(EXTRA_SN, sn)
                    putString(EXTRA_PRODUCT_KEY, productKey)
                    // False until onFuncSupportResult reports fast_roaming_support == 1.
                    putBoolean("fast_support", fastRoamingSupport)
                }
                toNextActivity(APRoamingActivity::class.java, bundle)
            }
        })
        binding.tvIpManage.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View) {
                val bundle = Bundle().apply {
                    putString("sn", sn)
                    putString(EXTRA_IP, deviceInfo?.dev_info?.manage_ip)
                }
                toNextActivity(IpManageActivity::class.java, bundle)
            }
        })
        binding.tvEweb.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View) {
                showRemoteLinkDialog()
            }
        })
        binding.tvPwd.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View) {
                presenter.trackEvent("ap_admin_pwd")
                val bundle = Bundle().apply {
                    putString("sn", sn)
                    putString("key_mode", deviceInfo?.dev_info?.mode)
                    putString("key_mac", mac)
                    putString("key_ip", deviceInfo?.dev_info?.manage_ip)
                    putString("key_name", deviceName)
                    putString("key_dev_type", devType)
                }
                toNextActivity(DevPswActivity::class.java, bundle)
            }
        })

        binding.tvTransfer.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View) {
                presenter.trackEvent("ap_dev_transfer")
                val bundle = Bundle().apply {
                    // Opens the project picker in transfer mode for an AP with no gateway, with
                    // project type 0.
                    putBoolean("key_transfer", true)
                    putBoolean("has_ap", true)
                    putBoolean("has_gate", false)
                    putBoolean("enter_project", true)
                    putString("sn", sn)
                    putInt("project_type", 0)
                }
                toNextActivity(AddDevToProjectActivity::class.java, bundle)
            }
        })
    }

    /**
     * The input is limited to 60 characters and filtered for emoji and special characters. An
     * empty entry keeps the dialog open with an error. A non-empty one is sent and the result
     * comes back through onSetNameSuccess or onSetNameFailed.
     */
    private fun showEditNameDialog(name: String) {
        val dialog = InputDialog(this)
        dialog.setTitleRes(R.string.ap_detail_edit_name)
        dialog.setInputContent(getString(R.string.ap_detail_name_hint), name, arrayOf(MaxLengthFilter(60), CommonUtils.getEmojiFilter(), CommonUtils.getSpecialCharFilter()))
        dialog.setOnConfirmClickListener { text ->
            if (TextUtils.isEmpty(text)) {
                ToastUtils2.showText(getString(R.string.name_empty_tip))
                dialog.showInputError()
            } else {
                showSavingConfigDialog()
                presenter.setDeviceName(text, sn)
                CommonUtils.hideSoftInput(this)
                dialog.dismiss()
            }
        }
        dialog.setOnCancelClickListener {
            CommonUtils.hideSoftInput(this)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * The flags arrive as parameters, but every caller passes the fields of the same name.
     * menuShouldFunc is true only when the device is online and not admin, power-save, upgrading
     * or rebooting.
     */
    private fun refreshMenuState(
        online: Boolean,
        admin: Boolean,
        powerSave: Boolean,
        reboot: Boolean,
        upgrade: Boolean
    ) {
        val menuShouldFunc = online && !admin && !powerSave && !upgrade && !reboot
        binding.ivEdit.setEnabled(menuShouldFunc)
        binding.ivEdit.setImageResource(if (menuShouldFunc) R.mipmap.icon_edit_name else R.mipmap.icon_edit_name_disable)
        binding.llRfSet.setEnabled(menuShouldFunc)
        binding.tvRfSet.setEnabled(menuShouldFunc)
        binding.ivRfSet.setAlpha(if (menuShouldFunc) 1.0f else 0.5f)
        binding.ivRfArrow.setAlpha(if (menuShouldFunc) 1.0f else 0.5f)
        // The Wi-Fi entry stays enabled in power-save mode even when offline: for online false and
        // powerSave true, (false) || true is true.
        binding.llWifi.setEnabled((online && !admin && !upgrade && !reboot) || powerSave)
        binding.tvWifiCount.setEnabled(menuShouldFunc)
        // The client list needs only the device to be online, so it stays usable while rebooting
        // or upgrading.
        binding.llUser.setEnabled(online)
        binding.ivWifiArrow.setEnabled(menuShouldFunc)
        //只有新版本显示
        binding.tvNewVersion.visibility = if (menuShouldFunc && deviceInfo != null && deviceInfo!!.dev_info.is_new_ver == 1) View.VISIBLE else View.GONE
        // Upgrade and restart are disabled during either operation, so a second one can't start
        // from this screen.
        binding.tvUpgrade.setEnabled(menuShouldFunc)
        binding.tvRestart.setEnabled(menuShouldFunc)
        // Remove stays enabled while offline, rebooting or upgrading.
        binding.tvRemove.setEnabled(!admin) // 管理员无法删除节点
        binding.tvLight.setEnabled(menuShouldFunc)
        binding.tvLight.setTextColor(ContextCompat.getColor(mContext, if (menuShouldFunc) R.color.c_333 else R.color.c_999))
        binding.tvIpSet.setEnabled(menuShouldFunc)
        binding.llVlan.setEnabled(menuShouldFunc)
        binding.tvVlanTitle.setEnabled(menuShouldFunc)
        binding.tvVlanStatus.setEnabled(menuShouldFunc)
        binding.tvRoamTest.setEnabled(menuShouldFunc)
        // 管理员无法生成eweb
        binding.tvEweb.setEnabled(!admin && !powerSave && !upgrade && !reboot)
        // 管理员无法修改密码
        binding.tvPwd.setEnabled(menuShouldFunc)
        binding.tvTuning.setEnabled(menuShouldFunc)
        binding.tvIpManage.setEnabled(menuShouldFunc)
        binding.tvTransfer.setEnabled(menuShouldFunc)
        // updateOperateTip reads the fields rather than these parameters.
        updateOperateTip()
    }

    /**
     * The tip is hidden when the device is fully operable or busy rebooting or upgrading. Whenever
     * it is visible, the device is offline, admin or in power-save, so one of the branches below
     * always sets its text. The branch order gives offline first, then admin, then power-save.
     */
    private fun updateOperateTip() {
        val hideTip = (online && !manageModeAp && !isAdmin) || rebooting || upgrading
        binding.tvOperateTip.visibility = if (hideTip) View.GONE else View.VISIBLE
        when {
            !online -> binding.tvOperateTip.setText(R.string.network_offline_cant_operate)
            isAdmin -> binding.tvOperateTip.setText(R.string.uc_ap_work_mode_tip)
            manageModeAp -> binding.tvOperateTip.setText(R.string.common_power_save_mode_tip)
        }
    }

    /**
     * Sends the upgrade for this sn, then marks upgrading and shows the banner 600 ms later. A
     * maintain status that arrives inside those 600 ms still sees upgrading as false.
     */
    private fun showUpgradeConfirmDialog() {
        val bindingUpgrade = LayoutInflater.from(mContext).inflate(R.layout.layout_router_upgrade_dialog, null)
        val tvTitle: TextView = bindingUpgrade.findViewById(R.id.tipTitle)
        val tvTip: TextView = bindingUpgrade.findViewById(R.id.tipMsg)
        // Button is a subclass of TextView, so the found buttons can be held as TextView.
        val btnConfirm: TextView = bindingUpgrade.findViewById<Button>(R.id.sureBtn)
        val btnCancel: TextView = bindingUpgrade.findViewById<Button>(R.id.cancelBtn)
        tvTitle.setText(R.string.upgrade_dialog_title)
        tvTip.setText(R.string.upgrade_dialog_tip)
        btnConfirm.setText(R.string.upgrade_dialog_confirm)
        btnCancel.setText(R.string.cancel)
        DialogPlus.newDialog(mContext)
                .setContentHolder(ViewHolder(bindingUpgrade))
                .setCancelable(false)
                .setGravity(Gravity.CENTER)
                .setMargin(CommonUtils.dp2px(mContext, 24f), 0, CommonUtils.dp2px(mContext, 24f), 0)
                .setContentBackgroundResource(R.drawable.bg_dialog_white)
                .setOnClickListener { thisApply, view ->
                    when (view.id) {
                        R.id.sureBtn -> {
                            presenter.trackEvent("ap_upgrade")
                            thisApply.dismiss()
                            val info = RouterUpgradeBody.SnInfoBean()
                            info.sn = sn
                            info.mesh_id = null
                            val bodyList = ArrayList<RouterUpgradeBody.SnInfoBean>()
                            bodyList.add(info)
                            // A one-element list holding only this sn, with no mesh id.
                            presenter.upgradeDevice(bodyList)
                            Observable.timer(600L, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                    upgrading = true
                                    binding.llUpgrading.visibility = View.VISIBLE
                                    binding.tvStatus.setText(R.string.ap_detail_status_upgrading)
                                    binding.tvStatus.background = resources.getDrawable(R.drawable.maintain_point_warn_bg)
                                    binding.tvRunTime.text = getString(R.string.ap_manage_detail_dev_power_time, TextFormat.formatDuration(devTime))
                                }
                        }
                        R.id.cancelBtn -> thisApply.dismiss()
                    }
                }
                .create().show()
    }

    /**
     * Runs after loading. It closes a still-running pull-to-refresh and then requests the remote
     * password and the wireless config. A null sn or mode is sent as "".
     */
    override fun onLoadFinished() {
        if (binding.refreshLayout.isRefreshing) {
            binding.refreshLayout.finishRefresh()
        }
        val body = ProjectInfoBody(sn, null)
        // The same project id goes into both id and project_id of the request body.
        body.id = AppPreferences.getProjectId()
        body.project_id = AppPreferences.getProjectId()
        presenter.getRemotePassword(body)
        presenter.getWirelessConfig(sn ?: "", deviceInfo?.dev_info?.mode ?: "")
    }

    /**
     * Code 15002 shows the token-expired warning. Any other code shows the generic failure only if
     * ErrorCode.isHandledError says it is not already handled.
     */
    override fun onActionFailed(code: Int) {
        hideConfigDialog()
        when (code) {
            15002 -> ToastUtils2.showWarning(R.string.common_token_expired)
            else -> {
                if (!ErrorCode.isHandledError(code)) {
                    ToastUtils2.showFailure(R.string.ap_manage_expect_restart_error)
                }
            }
        }
    }

    /**
     * The node is gone, so this screen closes after the success toast.
     */
    override fun onRemoveNodeSuccess() {
        hideConfigDialog()
        ToastUtils2.showSuccess(R.string.remove_node_success)
        this.finish()
    }

    override fun onUpgradeRequestFailed(code: Int) {
        hideConfigDialog()
        if (code == 15002) {
            ToastUtils2.showWarning(R.string.common_token_expired)
            return
        }
        if (!ErrorCode.isHandledError(code)) {
            ToastUtils2.showMessage(R.string.ap_detail_expect_upgrade_fail)
        }
    }

    /**
     * Code 10410 closes the screen after 1500 ms without a toast. Other unhandled codes show the
     * failure toast.
     */
    override fun onSetNameFailed(code: Int) {
        hideConfigDialog()
        if (code == 15002) {
            ToastUtils2.showWarning(R.string.common_token_expired)
            return
        }
        if (code == 10410) {
            delayFinish(1500L)
        } else if (!ErrorCode.isHandledError(code)) {
            ToastUtils2.showError(R.string.ap_manage_detail_expect_actionfail)
        }
    }

    /**
     * Updating deviceName means the next rename dialog opens with the new name.
     */
    override fun onSetNameSuccess(ssid: String?) {
        ToastUtils2.showMessage(R.string.ap_manage_detail_set_name_success)
        hideConfigDialog()
        deviceName = ssid
        binding.tvName.setText(deviceName)
    }

    /**
     * Clears the upgrade state before any branch, so the menu and banner reset even on 15002. An
     * open saveDialog shows the failure and closes after 2000 ms; otherwise a toast is shown.
     */
    override fun onUpgradeFailed(ret: Int) {
        binding.tvUpgrade.setEnabled(true)
        binding.llUpgrading.visibility = View.GONE
        upgrading = false
        if (ret == 15002) {
            ToastUtils2.showWarning(R.string.common_token_expired)
            if (saveDialog!!.isShowingDialog()) saveDialog!!.close()
            return
        }
        if (saveDialog!!.isShowingDialog()) {
            saveDialog!!.showResult(false, R.string.ap_manage_version_status_fail)
            Observable.timer(2000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        saveDialog!!.close()
                    }
        } else {
            ToastUtils2.showFailure(R.string.manage_ap_upgrade_failed)
        }
    }

    /**
     * Clears the reboot state first. On 15002 an open loadDialog is closed with no message.
     * Otherwise the failure is shown in the dialog, or as a toast when the code is not already
     * handled.
     */
    override fun onRebootFailed(ret: Int) {
        rebooting = false
        binding.tvRestart.setEnabled(true)
        binding.llRebooting.visibility = View.GONE
        if (ret == 15002) {
            if (loadDialog!!.isShowingDialog()) loadDialog!!.close()
            return
        }
        if (loadDialog!!.isShowingDialog()) {
            loadDialog!!.showResult(false, R.string.ap_detail_reboot_fail)
            Observable.timer(2000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        loadDialog!!.close()
                    }
        } else if (!ErrorCode.isHandledError(ret)) {
            ToastUtils2.showFailure(R.string.ap_detail_reboot_fail)
        }
    }

    /**
     * Brings the dialog in line with ewebAvailable. It stops the spinner, re-enables the switch,
     * and shows the URL group when available or the refresh icon when not. It does nothing if the
     * eweb dialog has never been built.
     */
    private fun refreshEwebView() {
        if (!::ewebBinding.isInitialized) return
        if (::rotateAnima.isInitialized) {
            rotateAnima.cancel()
        }
        ewebBinding.run {
            ivSwitch.isEnabled = true
            ivSwitch.setImageResource(if (ewebAvailable) R.mipmap.icon_eweb_open else R.mipmap.icon_eweb_close)
            groupUrl.goneUnless(ewebAvailable)//EWeb远程地址提示
            tvUrl.text = remoteUrl
            imageEweb.rotation = 0f
            imageEweb.goneUnless(!ewebAvailable)//EWeb远程地址刷新
            imageEweb.setImageResource(R.mipmap.icon_eweb_refresh)
            tvEwebTip.text = getString(if (ewebAvailable) R.string.wireless_eweb else R.string.wireless_eweb_hint)
        }
    }

    /**
     * Reuses the remove-node layout with reboot texts. Unlike the upgrade flow, rebooting is set
     * at once on confirm, and only the banner and labels wait 600 ms.
     */
    private fun showRestartConfirmDialog() {
        val builder = DialogPlus.newDialog(this)
        val bindingRemoveNode = LayoutRemoveNodeDialogBinding.inflate(layoutInflater, null, false)
        bindingRemoveNode.tvTitle.text = getString(R.string.ap_detail_reboot_dialog_title)
        bindingRemoveNode.tvContent.text = getString(R.string.ap_detail_reboot_dialog_tip)
        bindingRemoveNode.btnConfirm.text = getString(R.string.ap_detail_reboot_dialog_ok)
        bindingRemoveNode.btnCancel.text = getString(R.string.common_cancel)
        builder.setContentHolder(ViewHolder(bindingRemoveNode.root))
        builder.setCancelable(false)
        builder.setGravity(Gravity.CENTER)
        builder.setMargin(CommonUtils.dp2px(mContext, 24f), 0, CommonUtils.dp2px(mContext, 24f), 0)
        builder.setContentBackgroundResource(R.drawable.bg_dialog_white)
        builder.setOnClickListener { thisApply, view ->
            when (view.id) {
                R.id.btn_confirm -> {
                    presenter.trackEvent("ap_restart")
                    thisApply.dismiss()
                    rebooting = true
                    presenter.rebootDevice(sn, null)
                    Observable.timer(600L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            binding.llRebooting.visibility = View.VISIBLE
                            binding.tvStatus.setText(R.string.manage_ap_restarting)
                            binding.tvStatus.background = resources.getDrawable(R.drawable.maintain_point_warn_bg)
                            binding.tvRunTime.text = getString(R.string.ap_manage_detail_dev_power_time, TextFormat.formatDuration(devTime))
                        }
                }

                R.id.btn_cancel -> thisApply.dismiss()
            }
        }
        builder.create().show()
    }

    /**
     * Two dialogs. When a link has been generated, an interactive one with an on/off switch, copy
     * and open. Otherwise a bottom sheet that only shows, copies or opens remoteUrl.
     */
    private fun showRemoteLinkDialog() {
        if (hasEweb) {
            createDialog(mContext) { dialog ->
                val eweb = LayoutWirelessEwebBinding.inflate(layoutInflater)
                eweb.groupUrl.goneUnless(ewebAvailable)//EWeb远程地址提示
                eweb.imageEweb.goneUnless(!ewebAvailable)//EWeb远程地址刷新
                // A dial is in progress, so the refresh icon becomes an endlessly rotating loading
                // icon, 1200 ms per turn. rotateAnima keeps it so it can be cancelled.
                if (timer != null) {
                    eweb.imageEweb.setImageResource(R.mipmap.icon_eweb_loading)
                    eweb.tvEwebTip.setText(R.string.wireless_eweb_dial)
                    val animator = CommonUtils.baseAnim(eweb.imageEweb, "rotation", 1200, 0f, 360f)
                    animator.repeatCount = -1
                    animator.interpolator = LinearInterpolator()
                    animator.start()
                    rotateAnima = animator
                }
                eweb.tvUrl.text = remoteUrl
                eweb.tvEwebTip.setText(if (ewebAvailable) R.string.wireless_eweb else R.string.wireless_eweb_hint)

                eweb.ivClose.setOnClickListener {
                    dialog.dismiss()
                }
                val switchView = eweb.ivSwitch
                switchView.setImageResource(if (ewebAvailable) R.mipmap.icon_eweb_open else R.mipmap.icon_eweb_close)
                switchView.setOnClickListener {
                    // The last argument is 2 when the link is currently available and 1 otherwise.
                    // The icon flips at once and the switch stays disabled until
                    // onSetRemoteWebResult or onSetRemoteWebFailed re-enables it through
                    // refreshEwebView or directly.
                    presenter.setRemoteWeb(sn!!, 0, NetworkHelper.getInstance().getAccount(), "", if (ewebAvailable) 2 else 1)
                    switchView.setImageResource(if (ewebAvailable) R.mipmap.icon_eweb_close else R.mipmap.icon_eweb_open)
                    switchView.isEnabled = false
                    // The saving dialog appears only when switching off. onSetRemoteWebResult code
                    // 2 or onSetRemoteWebFailed hides it.
                    if (ewebAvailable) showSavingDialog()
                }

                eweb.tvCopy.setOnClickListener {
                    presenter.trackEvent("ap_copy_remote_link")
                    val clipboardManager = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboardManager.text = remoteUrl
                    ToastUtils2.showSuccess(R.string.copy_success_tip)
                }

                eweb.tvUrl.setOnClickListener {
                    presenter.trackEvent("ap_click_remote_link")
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    if (!remoteUrl.startsWith("http")) {
                        remoteUrl = "http://${remoteUrl}"
                    }
                    val content_url = Uri.parse(remoteUrl)
                    intent.data = content_url
                    startActivity(intent)
                }

                // Cancels the spinner on dismiss so it does not keep running on a closed dialog.
                val dismissListener = DialogInterface.OnDismissListener {
                    if (::rotateAnima.isInitialized) {
                        rotateAnima.cancel()
                    }
                }
                dialog.setOnDismissListener(dismissListener)
                // Later callbacks update this binding, so they always act on the most recently
                // built dialog.
                ewebBinding = eweb
                ewebBinding.root
            }.show()
        } else {
            val view = LayoutInflater.from(mContext).inflate(R.layout.layout_remote_link_dialog, null)
            view.findViewById<TextView>(R.id.url).text = remoteUrl
            DialogPlus.newDialog(mContext)
                    .setContentHolder(ViewHolder(view))
                    .setCancelable(true)
                    .setGravity(Gravity.BOTTOM)
                    .setOnClickListener { thisApply, v ->
                        when (v.id) {
                            R.id.closeBtn -> thisApply.dismiss()
                            R.id.copyLink -> {
                                presenter.trackEvent("ap_copy_remote_link")
                                val cm = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                cm.text = remoteUrl
                                ToastUtils2.showSuccess(R.string.copy_success_tip)
                                thisApply.dismiss()
                            }

                            R.id.url -> {
                                presenter.trackEvent("ap_click_remote_link")
                                val intent = Intent()
                                intent.action = Intent.ACTION_VIEW
                                // This sheet opens remoteUrl as it is, with no prefix added.
                                val content_url = Uri.parse(remoteUrl)
                                intent.data = content_url
                                startActivity(intent)
                                thisApply.dismiss()
                            }
                        }
                    }
                    .setMargin(CommonUtils.dp2px(mContext, 0f), 0, CommonUtils.dp2px(mContext, 0f), 0)
                    .setContentBackgroundResource(R.drawable.bg_bottom_dialog)
                    .create().show()
        }
    }


    /**
     * Outside a dial, the link button is shown only when a URL is known. During a dial, the
     * failure ends it: the view is restored, the job is cancelled, timer and retryCount are reset,
     * and a failure toast is shown.
     */
    override fun onRemoteWebFailed(code: Int) {
        if (timer == null) {
            binding.tvEweb.visibility = if (remoteUrl.isEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        } else {
            refreshEwebView()
            timer?.cancel()
            timer = null
            retryCount = 0
            ToastUtils2.showFailure(R.string.wireless_eweb_dial_fail)
        }
    }

    /**
     * The switch returns to the icon for the current ewebAvailable value. Code 1 shows the
     * dial-failure toast; any other code only hides the saving dialog. ewebBinding is read without
     * a check, so this assumes the dialog was built.
     */
    override fun onSetRemoteWebFailed(code: Int) {
        val switchView = ewebBinding.ivSwitch
        switchView.isEnabled = true
        switchView.setImageResource(if (ewebAvailable) R.mipmap.icon_eweb_open else R.mipmap.icon_eweb_close)
        if (code == 1) {
            ToastUtils2.showFailure(R.string.wireless_eweb_dial_fail)
        } else {
            hideDialog()
        }
    }

    /**
     * status > 0 means a link exists, and it is usable only with status 1 and a non-empty URL.
     * Status 2 with a URL gives hasEweb true and ewebAvailable false, so the "opening" icon shows.
     * Status 0 with an empty URL hides the button.
     */
    override fun onRemoteWebResult(remoteWeb: RemoteWebBean) {
        remoteUrl = remoteWeb.url
        //只要生成了
        hasEweb = remoteWeb.status > 0
        //url 为空状态不可用
        ewebAvailable = (remoteUrl.isNotEmpty() && remoteWeb.status == 1)
        if (!hasEweb) {
            binding.tvEweb.visibility = if (remoteUrl.isEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        } else {
            binding.tvEweb.show()
            binding.tvEweb.setCompoundDrawablesWithIntrinsicBounds(0, if (ewebAvailable) R.drawable.icon_eweb_opened else R.drawable.icon_eweb_opening, 0, 0)
        }
        // Becoming available during a dial ends it with a success toast. Still unavailable during
        // a dial schedules one more poll, and that is what repeats the polling.
        if (ewebAvailable) {
            if (timer != null) {
                timer?.cancel()
                timer = null
                retryCount = 0
                ToastUtils2.showSuccess(R.string.wireless_eweb_dail_success_left)
            }
            refreshEwebView()
        } else if (timer != null) {
            scheduleEwebRetry()
        }
    }

    // Polls the device detail every 3 s, giving up after five attempts
    private fun scheduleEwebRetry() {
        // Each call schedules one delayed run on a new MainScope. Runs with retryCount 0 to 4
        // request the detail and count up. The run that finds 5 gives up, restores the view,
        // resets the state and shows a failure toast.
        timer = CoroutineUtils.launchDelayed(MainScope(), 3000L) {
            if (retryCount < 5) {
                presenter.getApDetail(sn, 0)
                retryCount += 1
            } else {
                refreshEwebView()
                retryCount = 0
                timer?.cancel()
                timer = null
                ToastUtils2.showFailure(R.string.wireless_eweb_dial_fail)
            }
        }
    }

    /**
     * Each description line of the release notes becomes one row.
     */
    class VersionListAdapter(list: List<String>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_ap_version_des_item, list) {
        override fun convert(helper: BaseViewHolder, item: String?) {
            helper.setText(R.id.des, item)
        }
    }

    /**
     * A null response counts as no support for every feature, so IP manage and both band labels
     * are hidden and fast roaming is off.
     */
    override fun onFuncSupportResult(resp: FuncSupportResp?) {
        netmodeBandSupport = resp?.netmode_and_band_support == 1
        binding.tvIpManage.visibility = if (resp?.admin_ip_support == 1) View.VISIBLE else View.GONE
        binding.tvBand24Label.visibility = if (netmodeBandSupport) View.VISIBLE else View.GONE
        binding.tvBand5Label.visibility = if (netmodeBandSupport) View.VISIBLE else View.GONE

        fastRoamingSupport = resp?.fast_roaming_support == 1
    }

    /**
     * A failed request hides the password entry only when no password has been decoded before.
     */
    override fun onRemotePasswordFailed(code: Int) {
        if (TextUtils.isEmpty(password)) {
            binding.tvPwd.gone()
        }
    }

    private var password = ""

    /**
     * The password is decoded as URL-safe Base64 into UTF-8, and "_" plus the timestamp is removed
     * wherever it occurs. "abc_42" with timestamp 42 gives "abc". An empty result hides the
     * password entry, and input that is not Base64 makes decode throw.
     */
    override fun onRemotePasswordResult(result: RemotePasswordResponse) {
        val originPwd = String(Base64.decode(result.pwd, Base64.URL_SAFE or Base64.NO_WRAP), Charsets.UTF_8)
        password = originPwd.replace("_${result.timestamp}", "")
        if (TextUtils.isEmpty(password)) {
            binding.tvPwd.gone()
        }
    }

    /**
     * SSIDs with id > 0 come first, ordered by the ids' compareTo. All others, including id 0,
     * come next in reverse compareTo order. id!! means an entry without an id throws.
     */
    override fun onWirelessConfigResult(result: NewDevWirelessCfg) {
        val idMoreThanZeroList = ArrayList<NewWirelessInfo>()
        val idLessThanZeroList = ArrayList<NewWirelessInfo>()
        for (info in result.data.list) {
            if (info.id!!.toInt() > 0) {
                idMoreThanZeroList.add(info)
            } else {
                idLessThanZeroList.add(info)
            }
        }
        idMoreThanZeroList.sortWith(Comparator { o1, o2 -> o1.id!!.compareTo(o2.id!!) })

        Collections.sort(idLessThanZeroList, Comparator<NewWirelessInfo> { o1, o2 -> o2.id!!.compareTo(o1.id!!) })
        val allWifiSorted = ArrayList<String?>()
        idMoreThanZeroList.forEach {
            allWifiSorted.add(it.ssid)
        }
        idLessThanZeroList.forEach {
            allWifiSorted.add(it.ssid)
        }
        binding.run {
            // The count stays blank rather than "0" when there are no SSIDs.
            tvWifiCount.text = if (allWifiSorted.isEmpty()) {
                ""
            } else {
                allWifiSorted.size.toString()
            }
            // show up to three SSIDs
            tvSsid1.text = getString(R.string.common_null)
            // Slots are cleared and then filled from the third down, so two SSIDs fill slots 1 and
            // 2 and leave slot 3 blank. With none, slot 1 keeps the common_null text.
            tvSsid2.text = ""
            tvSsid3.text = ""

            if (allWifiSorted.size > 2) {
                tvSsid3.text = allWifiSorted[2]
            }
            if (allWifiSorted.size > 1) {
                tvSsid2.text = allWifiSorted[1]
            }
            if (allWifiSorted.isNotEmpty()) {
                tvSsid1.text = allWifiSorted[0]
            }
        }
    }

    /**
     * desc is split on "\n" and blank lines are dropped, so "a\n\nb" gives rows "a" and "b". A
     * null bean gives a null title and no rows. Confirming opens the upgrade confirm dialog 600 ms
     * after this one is dismissed.
     */
    override fun onUpgradeInfoResult(bean: UpgradeDesBean?) {
        hideConfigDialog()
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_ap_version_des_dialog, null)
        val tvTitle: TextView = view.findViewById(R.id.version)
        val recyclerView: RecyclerView = view.findViewById(R.id.desList)
        tvTitle.text = bean?.ver
        val listDes: List<String> = bean?.desc?.split("\n") ?: emptyList()
        val desList = ArrayList<String>()
        for (des in listDes) {
            if (des.isEmpty()) continue
            desList.add(des)
        }
        val adapter = VersionListAdapter(desList)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        DialogPlus.newDialog(mContext)
                .setContentHolder(ViewHolder(view))
                .setMargin(CommonUtils.dp2px(mContext, 24f), 0, CommonUtils.dp2px(mContext, 24f), CommonUtils.dp2px(mContext, 70f))
                .setContentBackgroundResource(R.color.c_transparent)
                .setGravity(Gravity.CENTER)
                .setCancelable(false)
                .setOnClickListener { thisApply, v ->
                    when (v.id) {
                        R.id.sureBtn -> {
                            thisApply.dismiss()
                            Observable.timer(600L, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe {
                                        showUpgradeConfirmDialog()
                                    }
                        }

                        R.id.cancelBtn -> thisApply.dismiss()
                    }
                }.create().show()
    }

    /**
     * A null detail only removes the skeleton. deviceInfo is assigned before updateDeviceInfo and
     * refreshMenuState because both read it for VLAN status and the new-version badge.
     */
    override fun onApDetailResult(info: RouterInfoBean?) {
        hideSkeleton()
        if (null == info) {
            return
        }
        deviceInfo = info
        online = info.status != 0
        productKey = if (info.dev_info.product_key.isNullOrEmpty()) {
            ""
        } else {
            info.dev_info.product_key
        }
        binding.tvRoamTest.goneUnless(info.manage_config.support_list.roaming_support != 0)
        //设备信息
        val devInfo = info.dev_info
        val runInfo = info.run_status
        updateDeviceInfo(devInfo, runInfo)
        // Runs after updateDeviceInfo, so the stricter menuShouldFunc rule decides the new-version
        // badge last.
        refreshMenuState(online, isAdmin, manageModeAp, rebooting, upgrading)

        //端口信息
        val apConfig = info.manage_config.ap_config
        if (null != apConfig) {
            // An empty or missing port list hides the section but leaves the previous portList and
            // adapter data in place.
            val portVisible = !CommonUtils.isEmptyList(apConfig.port as Collection<*>?)
            binding.layoutPort.goneUnless(portVisible)
            if (portVisible) {
                portList = apConfig.port
                // The title shows the port count. The adapter gets the same list object that the
                // click handler indexes.
                binding.tvPortTitle.text = getString(R.string.port_info_title_txt, portList.size)
                portAdapter.setNewData(portList)
            }
        }
    }

    /**
     * devTime is the device's dev_time only when it is offline and not rebooting or upgrading;
     * otherwise it is run_status.run_time. Either way it feeds the power-on or offline duration
     * text.
     */
    private fun updateDeviceInfo(info: RouterInfoBean.DeviceInfo, status: RouterInfoBean.RunStatus) {
        devTime = if (!online && !upgrading && !rebooting) {
            info.dev_time
        } else {
            status.run_time.toLong()
        }
        deviceName = info.name
        mac = info.mac.uppercase(Locale.ROOT)
        binding.tvName.text = deviceName
        // Loads the model image by mode, with a local icon for the mode and dev type as both
        // placeholder and error image.
        Glide.with(mContext)
                .load(mApp.getModeImageUrl(info.mode))
                .placeholder(CommonUtils.getDeviceIcon(info.mode, info.dev_type))
                .error(CommonUtils.getDeviceIcon(info.mode, info.dev_type))
                .into(binding.ivDevice)
        binding.tvMode.text = info.mode
        // Rebooting takes precedence over upgrading, which takes precedence over online/offline.
        // onMaintainStatusResult repeats the same label rule.
        if (rebooting) {
            binding.tvStatus.setText(R.string.manage_ap_restarting)
            binding.tvStatus.background = resources.getDrawable(R.drawable.maintain_point_warn_bg)
            binding.tvRunTime.text = getString(R.string.ap_manage_detail_dev_power_time, TextFormat.formatDuration(devTime))
        } else if (upgrading) {
            binding.tvStatus.setText(R.string.ap_detail_status_upgrading)
            binding.tvStatus.background = resources.getDrawable(R.drawable.maintain_point_warn_bg)
            binding.tvRunTime.text = getString(R.string.ap_manage_detail_dev_power_time, TextFormat.formatDuration(devTime))
        } else {
            binding.tvStatus.setText(if (online) R.string.common_run else R.string.common_offline)
            binding.tvStatus.background = resources.getDrawable(if (online) R.drawable.maintain_point_suc_bg else R.drawable.maintain_point_error_bg)
            binding.tvRunTime.text = getString(if (online) R.string.ap_manage_detail_dev_power_time else R.string.ap_manage_detail_dev_offline_time, TextFormat.formatDuration(devTime))
        }
        val manageIp = if (TextUtils.isEmpty(info.manage_ip)) "--" else info.manage_ip
        binding.tvManageIp.text = getString(R.string.ap_detail_manage_ip) + manageIp
        binding.tvMac.text = getString(R.string.manage_ap_detail_mac, if (TextUtils.isEmpty(mac)) "--" else mac?.uppercase(Locale.ROOT))
        // Badge visibility here needs only online and is_new_ver 1. refreshMenuState, called right
        // after by onApDetailResult, applies its stricter condition.
        binding.tvNewVersion.visibility = if (online && info.is_new_ver == 1) View.VISIBLE else View.GONE
        binding.tvLight.isSelected = info.light_status != 0
        binding.tvLight.text = getString(if (info.light_status != 0) R.string.ap_light_opened else R.string.ap_light_closed)
        val cpu = status.cpu_info
        val mem = status.mem_info
        val buffer = StringBuffer()
        buffer.append(cpu)
        buffer.append("% / ")
        buffer.append(mem)
        buffer.append("%")
        val cpuSpan = ForegroundColorSpan(resources.getColor(if (cpu >= 90) R.color.c_red else R.color.c_normal))
        val memSpan = ForegroundColorSpan(resources.getColor(if (mem >= 90) R.color.c_red else R.color.c_normal))
        val builder = SpannableStringBuilder(buffer.toString())
        // For cpu 45 and mem 60 the text is "45% / 60%". The cpu span covers offsets 0 to 4 and
        // the mem span covers offsets 5 to 9, and each turns red at 90 or more.
        val cpuStart = buffer.toString().indexOf(cpu.toString())
        val cpuEnd = cpu.toString().length + cpuStart
        val memStart = cpuEnd + 3
        val memEnd = mem.toString().length + memStart + 2
        builder.setSpan(cpuSpan, cpuStart, cpuEnd + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(memSpan, memStart, memEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Shows "- -" when the device is offline or reports cpu -1.
        binding.tvCpuMem.text = if (!online || cpu == -1) "- -" else builder
        binding.tvSoftVer.text = getString(R.string.ap_detail_soft_ver, if (TextUtils.isEmpty(info.soft_ver)) "--" else info.soft_ver)
        // When the detail has no local_sn, the value set from the intent bean stays.
        if (!TextUtils.isEmpty(info.local_sn)) {
            binding.tvLocalSn.text = getString(R.string.router_detail_local_sn, if (!TextUtils.isEmpty(info.local_sn)) info.local_sn else "--")
        }
        binding.tvUser24.text = status.user_num_2.toString()
        binding.tvUser5.text = (status.user_num_5_1 + status.user_num_5_2).toString()
        // Wired clients are the total minus the 2.4G and both 5G counts. user_num 10 with 3, 4 and
        // 1 gives 2.
        binding.tvUserWire.text = (status.user_num - status.user_num_2 - status.user_num_5_1 - status.user_num_5_2).toString()
        // ver_type below 4 hides VLAN, IP settings and LED, matching the isOld rule used for the
        // Wi-Fi screen.
        binding.llVlan.visibility = if (info.ver_type < 4) View.GONE else View.VISIBLE
        if (info.ver_type >= 4) {
            if (deviceInfo?.manage_config?.ap_config != null) {
                binding.tvVlanStatus.text = getString(if (deviceInfo?.manage_config?.ap_config?.vlan?.status == 1) R.string.common_enabled else R.string.common_disabled)
            }
        }
        binding.tvIpSet.visibility = if (info.ver_type < 4) View.GONE else View.VISIBLE
        binding.tvLight.visibility = if (info.ver_type < 4) View.GONE else View.VISIBLE
        // A marquee TextView scrolls only while selected or focused, so both are marked selected.
        binding.tvMarqueeTop.isSelected = true
        binding.tvMarqueeBottom.isSelected = true
        binding.tvTuning.visibility = if (deviceInfo?.manage_config?.support_list?.wireless_tuning_supports == 1) View.VISIBLE else View.GONE
        binding.tvPwd.visibility = if (info.protocol_type == 1) View.VISIBLE else View.GONE
        // Transfer is offered only outside local mode and only for protocol_type 1.
        binding.tvTransfer.visibility = if (!NetworkHelper.getInstance().isLocalMode() && info.protocol_type == 1) View.VISIBLE else View.GONE
    }

    /**
     * Set by onFuncSupportResult and read there to show the band labels.
     */
    private var netmodeBandSupport: Boolean = false
    private var fastRoamingSupport: Boolean = false

    /**
     * Code 10410 closes the screen after 1500 ms, and 15002 warns that the token expired. Other
     * codes only remove the skeleton and the config dialog.
     */
    override fun onApDetailFailed(code: Int) {
        hideSkeleton()
        hideConfigDialog()
        if (code == 10410) {
            delayFinish(1500L)
        } else if (code == 15002) {
            ToastUtils2.showWarning(R.string.common_token_expired)
        }
    }

    /**
     * Ignored until the eweb dialog exists. Any code other than 2 starts the spinner and the poll,
     * and scheduleEwebRetry sets timer so other callbacks treat it as dialing. Code 2 means
     * switched off: the URL is cleared and the opening icon restored.
     */
    override fun onSetRemoteWebResult(code: Int) {
        if (::ewebBinding.isInitialized) {
            if (code != 2) {
                ewebBinding.groupUrl.gone()
                ewebBinding.imageEweb.setImageResource(R.mipmap.icon_eweb_loading)
                ewebBinding.tvEwebTip.setText(R.string.wireless_eweb_dial)
                val animator = CommonUtils.baseAnim(ewebBinding.imageEweb, "rotation", 1200, 0f, 360f)
                animator.repeatCount = -1
                animator.interpolator = LinearInterpolator()
                animator.start()
                rotateAnima = animator
                scheduleEwebRetry()
            } else {
                hideDialog()
                remoteUrl = ""
                ewebAvailable = false
                binding.tvEweb.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_eweb_opening, 0, 0)
                refreshEwebView()
            }
        }
    }

    /**
     * Only a toast is shown. The LED label and selection change when the next detail arrives.
     */
    override fun onLightResult(status: Boolean) {
        hideConfigDialog()
        ToastUtils2.showSuccess(if (status) R.string.manage_dev_light_open else R.string.manage_dev_light_close)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the pending poll so it cannot fire after the activity is gone.
        timer?.cancel()
    }

    /**
     * Takes the maintain snapshot and moves the reboot and upgrade state machines on. The status
     * label and menu are then redrawn from the updated fields.
     */
    override fun onMaintainStatusResult(maintainBean: MaintainListResp.MaintainBean) {
        online = maintainBean.status != 0
        val reboot = maintainBean.isReboot == 1
        // maintain is false only when wholeUpgradeStatus is -1 and status is not 3. So -1 with
        // status 1 gives false, -1 with status 3 gives true, and any other wholeUpgradeStatus
        // gives true.
        val maintain = !(maintainBean.wholeUpgradeStatus == -1 && maintainBean.status != 3)
        manageModeAp = maintainBean.manageMode == 2

        val wholeState = maintainBean.wholeUpgradeStatus

        // isReboot 1 (re)enters rebooting. The reboot counts as finished only once the device is
        // online again, and while it is still offline the rebooting flag stays set.
        if (reboot) {
            //重启中
            rebooting = true
            binding.tvRestart.setEnabled(false)
            binding.llRebooting.visibility = View.VISIBLE
        } else if (rebooting && online) {
            //重启中发生变化
            rebooting = false
            binding.tvRestart.setEnabled(true)
            binding.llRebooting.visibility = View.GONE
            //状态从重启中变未重启
            if (loadDialog!!.isShowingDialog()) {
                loadDialog!!.showResult(true, R.string.ap_detail_reboot_success)
                Observable.timer(2000L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            loadDialog!!.close()
                        }
            } else {
                ToastUtils2.showSuccess(R.string.ap_detail_reboot_success)
            }
        }

        if (maintain) {
            // Upgrade states 11 and 12 go to the failure branch. Otherwise a state other than 2
            // with a status other than 2 means upgrading; for example, state 5 with status 1 sets
            // upgrading. A state of 2 or a status of 2 while upgrading means success.
            if (wholeState != 11 && wholeState != 12) {
                if (wholeState != 2 && maintainBean.status != 2) {
                    //升级中
                    upgrading = true
                    binding.tvUpgrade.setEnabled(false)
                    binding.llUpgrading.visibility = View.VISIBLE
                } else if (upgrading) {
                    upgrading = false
                    binding.tvUpgrade.setEnabled(true)
                    binding.llUpgrading.visibility = View.GONE
                    if (saveDialog!!.isShowingDialog()) {
                        saveDialog!!.showResult(true, R.string.ap_detail_upgrade_success)
                        Observable.timer(2000L, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                    saveDialog!!.close()
                                }
                    } else {
                        ToastUtils2.showSuccess(R.string.ap_upgrade_success)
                    }
                    // After a success the status is requested again so the view reflects the state
                    // after the upgrade.
                    presenter.getMaintainStatus()
                }
            } else if (upgrading) {
                //ap升级失败
                upgrading = false
                binding.tvUpgrade.setEnabled(true)
                binding.llUpgrading.visibility = View.GONE
                if (saveDialog!!.isShowingDialog()) {
                    saveDialog!!.showResult(false, R.string.ap_manage_version_status_fail)
                    Observable.timer(2000L, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                saveDialog!!.close()
                            }
                } else {
                    ToastUtils2.showFailure(R.string.manage_ap_upgrade_failed)
                }
            }
        } else if (upgrading) {
            //维护中发生变化
            upgrading = false
            binding.tvUpgrade.setEnabled(true)
            binding.llUpgrading.visibility = View.GONE
            if (saveDialog!!.isShowingDialog()) {
                Observable.timer(2000L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            saveDialog!!.close()
                        }
            }
        }
        if (rebooting) {
            binding.tvStatus.setText(R.string.manage_ap_restarting)
            binding.tvStatus.background = resources.getDrawable(R.drawable.maintain_point_warn_bg)
            binding.tvRunTime.text = getString(R.string.ap_manage_detail_dev_power_time, TextFormat.formatDuration(devTime))
        } else if (upgrading) {
            binding.tvStatus.setText(R.string.ap_detail_status_upgrading)
            binding.tvStatus.background = resources.getDrawable(R.drawable.maintain_point_warn_bg)
            binding.tvRunTime.text = getString(R.string.ap_manage_detail_dev_power_time, TextFormat.formatDuration(devTime))
        } else {
            binding.tvStatus.setText(if (online) R.string.common_run else R.string.common_offline)
            binding.tvStatus.background = resources.getDrawable(if (online) R.drawable.maintain_point_suc_bg else R.drawable.maintain_point_error_bg)
            binding.tvRunTime.text = getString(if (online) R.string.ap_manage_detail_dev_power_time else R.string.ap_manage_detail_dev_offline_time, TextFormat.formatDuration(devTime))
        }
        //2.4G
        binding.rlClose24.visibility = if (maintainBean.radioEnable2G == 1) View.GONE else View.VISIBLE
        //5G1
        binding.rlClose5.visibility = if (maintainBean.radioEnable5G1 == 1) View.GONE else View.VISIBLE
        //信道和信道带宽
        binding.tvChannel24.text = if (maintainBean.channel2G.contains("(-)")) getString(R.string.network_empty) else maintainBean.channel2G
        // Any radio value containing "(-)" is shown as the empty placeholder instead.
        binding.tvBandwidth24.text = if (maintainBean.bandwidth2G.contains("(-)")) getString(R.string.network_empty) else maintainBean.bandwidth2G
        binding.tvPower24.text = "${maintainBean.power2G}dBm"
        binding.tvChannel5.text = if (maintainBean.channel5G1.contains("(-)")) getString(R.string.network_empty) else maintainBean.channel5G1
        binding.tvBandwidth5.text = if (maintainBean.bandwidth5G1.contains("(-)")) getString(R.string.network_empty) else maintainBean.bandwidth5G1
        binding.tvPower5.text = "${maintainBean.power5G1}dBm"
        // Runs last so the menu reflects the online, reboot, upgrade and power-save values just
        // written.
        refreshMenuState(online, isAdmin, manageModeAp, rebooting, upgrading)
    }

    /**
     * Puts skeleton placeholders over the top block, the Wi-Fi block and the user block, using the
     * ViewFilter rules passed to skeletonAttach. onApDetailResult and onApDetailFailed remove them
     * through hideSkeleton.
     */
    private fun showSkeletonView() {
        binding.rlApTop.run {
            skeletonAttach(this) { it.filter(ViewFilter.FilterType.IGNORE_SELF, binding.rlApTop, binding.table1, binding.tbRaw).filter(ViewFilter.FilterType.IGNORE_WITH_CHILD, binding.llMore) }
        }
        binding.llWifi.run {
            skeletonAttach(this) { it.filter(ViewFilter.FilterType.IGNORE_SELF, binding.llWifi).filter(ViewFilter.FilterType.IGNORE_WITH_CHILD, binding.llWifiSet) }
        }
        binding.llUser.run {
            skeletonAttach(this) { it.filter(ViewFilter.FilterType.IGNORE_SELF, binding.llUser, binding.llWire, binding.ll24g, binding.ll5g).filter(ViewFilter.FilterType.IGNORE_WITH_CHILD, binding.llUserTitle) }
        }
        showSkeleton()
    }
}
