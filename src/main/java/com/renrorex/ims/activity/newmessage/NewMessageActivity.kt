/*
 * Shows the notice and alarm messages for the current network in a refreshable list, and opens the
 * matching detail, configuration or upgrade screen when a row's action is tapped. Loads are
 * requested from NoticePresenter at start, in onResume and on pull-to-refresh, and the results
 * arrive through the NoticeView callbacks showNoticeList, showNoticeDetail and showFail. The list
 * lives in messages, which is also the data given to the inner Adapter, so a clicked position
 * indexes straight into it. The numeric title of each message picks its text, icons, visible views
 * and click target in both the activity and the adapter. The isBusy flag lets only one handle
 * request run at a time; it is cleared by a failure, a missing message or closing the detail
 * sheet.
 */
package com.renrorex.ims.activity.newmessage

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import network.ApiCallback
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.renrorex.ims.R
import com.renrorex.ims.activity.mesh.networkupgrade.MeshNetworkUpgradeActivity
import com.renrorex.ims.activity.newmessage.portchange.PortChangeActivity
import com.renrorex.ims.activity.router.apdetail.ApDetailActivity
import com.renrorex.ims.activity.router.bridge.BridgeDetailActivity
import com.renrorex.ims.activity.router.loopprevention.LoopPreventionActivity
import com.renrorex.ims.activity.router.switchdetail.SwitchDetailActivity
import com.renrorex.ims.activity.router.switchdetail.port.PortConfigNewActivity
import com.renrorex.ims.activity.router.upgrade.RouterUpgradeActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.cons.RenrorexApplication
import com.renrorex.ims.network.bean.project.NoticeAlarmBean
import com.renrorex.ims.network.bean.router.NetworkUpgradeInfoBean
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.network.retrofit.RequestManager
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityNewMessageBinding
import databinding.DialogNoticeDetailBinding
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import notice.NoticePresenter
import notice.NoticeView
import app.util.CommonUtils
import util.orDefaultText
import app.util.portStatusText
import java.util.ArrayList
import java.util.Locale

class NewMessageActivity :
    BaseActivity<NoticePresenter>(),
    NoticeView {

    /**
     * Toolbar views looked up by id after the binding becomes the content view.
     */
    private var titleView: TextView? = null
    private var settingButton: ImageButton? = null
    /**
     * Last full response from showNoticeList; title-0 actions pass it whole to
     * OfflineCheckActivity.
     */
    private var noticeAlarm: NoticeAlarmBean? = null
    /**
     * Read from the "IS_MESH" intent extra; passed on to PushSetActivity and OfflineCheckActivity,
     * and picks the mesh or router upgrade screen.
     */
    private var isMesh = false
    /**
     * Router mode disables the settings button and switches the adapter into edit mode.
     */
    private var isRouter = false
    /**
     * Set when a handle request starts; blocks further handle taps until showFail, the not-found
     * branch of showNoticeDetail, or dismissal of the detail sheet resets it.
     */
    private var isBusy = false

    private lateinit var binding: ActivityNewMessageBinding

    private val adapter = Adapter()

    /**
     * Backing list for adapter positions; showNoticeList replaces it by reference, so it is always
     * the list last passed to setNewData, or an emptied one.
     */
    private var messages: MutableList<NoticeAlarmBean.MessageBody> = ArrayList()

    /**
     * Fetches the upgrade list and either explains that nothing is available or opens the upgrade
     * screen for the current mode; a failed request also shows the hint.
     */
    private fun checkUpgrade() {
        RequestManager.getInstance().getNetworkUpgradeList2(object: ApiCallback<NetworkUpgradeInfoBean?>() {

            override fun onSuccess(bean: NetworkUpgradeInfoBean?) {
                // b is true when the bean is null, its result is null, or the result is empty.
                // Example: result [] with is_upgrading 1 still goes to the upgrade screen; a null
                // bean gives a null is_upgrading, so the hint is shown.
                val b = bean?.result?.isEmpty() ?: true
                if (b && bean?.is_upgrading != 1) {
                    showHintDialog()
                } else {
                    if (isMeshMode()) {
                        toNextActivity(MeshNetworkUpgradeActivity::class.java)
                    } else {
                        toNextActivity(RouterUpgradeActivity::class.java)
                    }
                }
            }

            override fun onFailure(code: Int) {
                showHintDialog()
            }
        })
    }

    /**
     * Builds the body text of a notice from its title: 0 uses a fixed string, 7 uses the loop
     * label instead of content, 21 falls back to "--" for empty content, and 3 joins the model,
     * the new version and a label followed by the content on separate lines. Other titles pass
     * content through unchanged.
     */
    fun getNoticeText(item: NoticeAlarmBean.MessageBody): String = when (item.title) {
        0 -> mContext.resources.getString(R.string.router_message_status2)
        21 -> mContext.resources.getString(R.string.router_message_status4, orDefaultText(item.content, "--"))
        7 -> mContext.resources.getString(R.string.router_message_status4,
            mContext.resources.getString(R.string.common_loop))
        3 -> mContext.resources.getString(
            R.string.router_message_status7, item.dev_mode) + "\n" +
                mContext.resources.getString(R.string.router_message_status6, item.new_version) + "\n" +
                mContext.resources.getString(R.string.router_message_status5) + "\uff1a\n" + item.content
        else -> mContext.resources.getString(R.string.router_message_status4, item.content)
    }

    override fun getContentViewResId(): Int {
        return R.layout.activity_new_message
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.colorPrimaryBg)
        // The binding's root replaces the layout from getContentViewResId, so the findViewById
        // calls below search this tree.
        binding = ActivityNewMessageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        isRouter = NetworkHelper.getInstance().isRouter
        isMesh = intent.getBooleanExtra("IS_MESH", false)
        titleView = findViewById(R.id.tv_title)
        titleView?.let { it.setText(R.string.common_event) }
        settingButton = findViewById(R.id.ib_right)
        settingButton?.let { it.visibility = View.VISIBLE }
        // Router mode shows a different icon and disables the button, so PushSetActivity opens
        // only outside router mode.
        settingButton?.let { it.setImageResource(if (isRouter) R.mipmap.icon_set_msg_push else R.mipmap.icon_set_msg_push_topo) }
        settingButton?.let { it.isEnabled = !isRouter }
        settingButton?.let { it.setOnClickListener { it ->
            val bundleTmp = Bundle()
            bundleTmp.putBoolean("IS_MESH", isMesh)

            toNextActivity(PushSetActivity::class.java, bundleTmp)
        } }
        findViewById<ImageButton>(R.id.ib_left).setOnClickListener { view -> onBackPressed() }
        binding.recyclerView.setLayoutManager(LinearLayoutManager(mContext))
        adapter.bindToRecyclerView(binding.recyclerView)
        // Set once, before any data, so every row is bound with editing equal to isRouter.
        adapter.setEditMode(isRouter)
        // Positions index messages, which is the same list handed to the adapter in
        // showNoticeList.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val msgBody: NoticeAlarmBean.MessageBody = messages[position]
            when (view.id) {
                // Removes by message id; the adapter shows this view only for title 3 and disables
                // it in edit mode.
                R.id.iv_select -> {
                    presenter.removeNotice(msgBody.id)
                }
                // The flag makes repeated taps ignored while a handle request is in flight; the
                // loading dialog is closed by showFail or showNoticeDetail.
                R.id.tv_handle -> if (!isBusy) {
                    isBusy = true
                    showLoadDialog()
                    presenter.handleNotice(msgBody.log_id, msgBody.id)
                }
                // Routes the row action by title; titles with no branch here do nothing. The
                // adapter hides this view for titles 1, 5 and 6.
                R.id.tv_select2 -> {
                    when (msgBody.title) {
                        0 -> {
                            val bundle = Bundle()
                            bundle.putSerializable("OFFLINE_LIST", noticeAlarm)
                            bundle.putBoolean("IS_MESH", isMesh)
                            toNextActivity(OfflineCheckActivity::class.java, bundle)
                        }
                        2 -> {
                            val bundle = Bundle()
                            bundle.putSerializable("PORT_ALARM", msgBody)
                            toNextActivity(PortChangeActivity::class.java, bundle)
                        }
                        3 -> {
                            checkUpgrade()
                        }
                        // Titles 7 and 4 open the same loop-prevention screen on different page
                        // types.
                        7 -> {
                            val bundle = Bundle()
                            bundle.putSerializable("pageTypeKey", LoopPreventionActivity.PageType.PRIVATE_CONFIG)
                            toNextActivity(LoopPreventionActivity::class.java, bundle)
                        }
                        4 -> {
                            val bundle = Bundle()
                            bundle.putSerializable("pageTypeKey", LoopPreventionActivity.PageType.LOOP_CONFIG)
                            toNextActivity(LoopPreventionActivity::class.java, bundle)
                        }
                        in 10..20 -> {
                            val bundle = Bundle()
                            bundle.putString("sn", msgBody.sn)
                            bundle.putString("key_mac", msgBody.mac)
                            bundle.putInt("currentMode", msgBody.work_mode)
                            toNextActivity(BridgeDetailActivity::class.java, bundle)
                        }
                        // Passes localSn, not sn, under the key names defined by ApDetailActivity.
                        9 -> {
                            val bundle = Bundle()
                            bundle.putString(ApDetailActivity.EXTRA_KEYS.snKey, msgBody.localSn)
                            bundle.putString(ApDetailActivity.EXTRA_KEYS.modeKey, msgBody.dev_mode)
                            toNextActivity(PortTroubleActivity::class.java, bundle)
                        }
                        8 -> {
                            val bundle = Bundle()
                            bundle.putString("keySn", msgBody.sn)
                            bundle.putString("keyPort", msgBody.port)
                            bundle.putBoolean("fromDetail", false)
                            toNextActivity(PortConfigNewActivity::class.java, bundle)
                        }
                        21 -> {
                            val bundle = Bundle()
                            bundle.putString("keySn", msgBody.sn)
                            bundle.putString("key_mode", msgBody.dev_mode)
                            toNextActivity(SwitchDetailActivity::class.java, bundle)
                        }
                    }
                }
            }
        }

        // finishRefresh(2000) ends the spinner after two seconds at the latest; showNoticeList
        // ends it sooner if the data arrives first.
        binding.refreshLayout.setOnRefreshListener {
            it.finishRefresh(2000)
            presenter.loadNotices()
        }

        // The loading dialog is shown only for this first load; refreshes and onResume load
        // without it.
        showLoadDialog()
        presenter.loadNotices()
    }

    override fun onResume() {
        super.onResume()
        // Runs after initActivity too, so on first start the list is requested twice; it also
        // reloads after returning from a detail screen.
        presenter.loadNotices()
    }

    /**
     * Hides the loader and frees isBusy so the handle action can be retried.
     */
    override fun showFail() {
        hideDialog()
        isBusy = false
    }

    override fun createPresenter(): NoticePresenter {
        return NoticePresenter(this)
    }

    /**
     * Clears the current list first, which also empties the adapter's data since they share the
     * object. If the response list is null, messages stays that emptied list and the empty layout
     * is shown; the adapter is only given new data when the list has items.
     */
    override fun showNoticeList(noticeAlarmBean: NoticeAlarmBean) {
        hideDialog()
        if (binding.refreshLayout.isRefreshing)
            binding.refreshLayout.finishRefresh()

        messages.clear()
        noticeAlarm = noticeAlarmBean
        if (noticeAlarmBean.notice_alarm_list != null) {
            messages = noticeAlarmBean.notice_alarm_list
        }
        if (messages.size > 0) {
            binding.layoutEmpty.visibility = View.GONE
            binding.refreshLayout.visibility = View.VISIBLE
            adapter.setNewData(messages)
        } else {
            binding.layoutEmpty.visibility = View.VISIBLE
            binding.refreshLayout.visibility = View.GONE
        }
    }

    /**
     * Looks up the handled message by id in the fresh response; if it is missing, a toast is shown
     * and isBusy is freed with no sheet. Otherwise a bottom sheet shows the device, an optional
     * linked device, the status and the notice text.
     */
    override fun showNoticeDetail(notice: NoticeAlarmBean, id: String) {
        hideDialog()
        var msg: NoticeAlarmBean.MessageBody? = null
        if (!notice.notice_alarm_list.isNullOrEmpty()) {
            for (it in notice.notice_alarm_list) {
                if (it.id == id) {
                    msg = it
                    break
                }
            }
        }
        if (msg == null) {
            ToastUtils2.showToast(R.string.message_pagr5)
            isBusy = false
            return
        }

        var devMsg: NoticeAlarmBean.MessageBody = msg
        var innerMsg: NoticeAlarmBean.MessageBody? = null
        // For titles 16 to 19 with end devices, work_mode decides which side is the main device.
        // Example: work_mode 1 keeps msg as the device and the first end device goes to the port
        // section; any other mode swaps them.
        if (!msg.end_devices.isNullOrEmpty() && (msg.title == 18 || msg.title == 16
                || msg.title == 19 || msg.title == 17)) {
            if (msg.work_mode != 1) {
                innerMsg = msg
                devMsg = msg.end_devices[0]
            } else {
                devMsg = msg
                innerMsg = msg.end_devices[0]
            }
        }
        val msgDialog = BottomSheetDialog(mContext, R.style.BottomSheetNoBg)
        val msgView = DialogNoticeDetailBinding.inflate(LayoutInflater.from(mContext))
        // Takes the first 16 characters of time, so time must be at least 16 characters long or
        // substring throws.
        msgView.let { it.tvTime.setText(msg.time.substring(0, 16)) }
        // Titles 11, 13, 16 and 17 count as abnormal, the same set the adapter uses for its icon
        // and handle button.
        msgView.let { it.ivStatus.setImageResource(if (msg.title == 11 || msg.title == 13
                || msg.title == 16 || msg.title == 17)
                                                       R.mipmap.img_port_abnormal else R.mipmap.img_port_normal) }
        msgView.let { it.tvStatus.setText(portStatusText(msg.title, mContext)) }
        // Status and model lines are shown only when the device has an sn; without one, the name
        // reads as undefined and a default image is used.
        msgView.let { it.tvDevStatus.setVisibility(if (devMsg.sn.isNullOrEmpty()) View.GONE else View.VISIBLE) }
        msgView.let { it.tvDevStatus.setText(if (devMsg.work_mode == 1) R.string.switch_menu_router_mode else R.string.switch_menu_ap_mode) }
        if (!devMsg.sn.isNullOrEmpty()) {
            Glide.with(mContext).load(
                RenrorexApplication.getInstance().getVectorImage(devMsg.dev_mode)).placeholder(
                CommonUtils.getDevIcon(devMsg.dev_mode, devMsg.dev_type)).error(
                CommonUtils.getDevIcon(devMsg.dev_mode, devMsg.dev_type)).into(msgView.ivDev)
        } else {
            msgView.let { it.ivDev.setImageResource(R.mipmap.icon_detail_dev_default_background) }
        }
        msgView.let { it.tvDevName.setText(if (!devMsg.sn.isNullOrEmpty()) orDefaultText(devMsg.dev_name, "--") else getString(R.string.common_undefined)) }
        msgView.let { it.tvDevMode.setText(orDefaultText(devMsg.dev_mode, "--")) }
        msgView.let { it.tvDevMode.setVisibility(if (devMsg.sn.isNullOrEmpty()) View.GONE else View.VISIBLE) }
        // MAC is upper-cased with Locale.ROOT so the result does not depend on the device
        // language.
        msgView.let { it.tvDevMac.setText(orDefaultText(devMsg.mac, "--").uppercase(Locale.ROOT)) }
        msgView.let { it.tvDevIp.setText(orDefaultText(devMsg.ip, "--")) }
        if (innerMsg != null) {
            msgView.let { it.layoutPort.setVisibility(View.VISIBLE) }
            msgView.let { it.tvPortDevStatus.setVisibility(if (innerMsg.sn.isNullOrEmpty()) View.GONE else View.VISIBLE) }
            msgView.let { it.tvPortDevStatus.setText(if (innerMsg.work_mode == 1) R.string.switch_menu_router_mode else R.string.switch_menu_ap_mode) }
            if (!innerMsg.sn.isNullOrEmpty()) {
                Glide.with(mContext).load(
                    RenrorexApplication.getInstance().getVectorImage(innerMsg.dev_mode)).placeholder(
                    CommonUtils.getDevIcon(innerMsg.dev_mode, innerMsg.dev_type)).error(
                    CommonUtils.getDevIcon(innerMsg.dev_mode, innerMsg.dev_type)).into(msgView.ivPortDev)
            } else {
                msgView.let { it.ivPortDev.setImageResource(R.mipmap.icon_detail_dev_default_background) }
            }
            msgView.let { it.tvPortName.setText(if (innerMsg.sn.isNullOrEmpty()) getString(R.string.common_undefined) else orDefaultText(
                innerMsg.dev_name,
                "--"
            )) }
            msgView.let { it.tvPortMode.setText(orDefaultText(innerMsg.dev_mode, "--")) }
            msgView.let { it.tvPortMode.setVisibility(if (innerMsg.sn.isNullOrEmpty()) View.GONE else View.VISIBLE) }
            msgView.let { it.tvPortMac.setText(orDefaultText(innerMsg.mac, "--").uppercase(Locale.ROOT)) }
            msgView.let { it.tvPortIp.setText(orDefaultText(innerMsg.ip, "--")) }
        } else {
            msgView.let { it.layoutPort.setVisibility(View.GONE) }
        }
        msgView.let { it.tvContent.setText(getNoticeText(msg)) }
        msgView.let { it.btnClose.setOnClickListener { msgDialog.dismiss() } }
        msgDialog.setContentView(msgView.root)
        // Any dismissal, by the close button or otherwise, frees isBusy.
        msgDialog.setOnDismissListener { it -> isBusy = false }
        msgDialog.show()
    }

    /**
     * Non-cancelable centered dialog with 50dp side margins; only tv_btn2 closes it, and other
     * clicks are ignored.
     */
    @SuppressLint("InflateParams")
    fun showHintDialog() {
        DialogPlus.newDialog(this).let {
            it.setContentHolder(
                ViewHolder(
                    LayoutInflater.from(this).inflate(R.layout.dialog_hint_msg, null)
                )
            ).setMargin(CommonUtils.dp2px(this, 50f), 0, CommonUtils.dp2px(this, 50f), 0).setContentBackgroundResource(R.color.transparent)
                .setGravity(Gravity.CENTER).setCancelable(false).setOnClickListener { builder, v ->
                    when (v.id) {
                        R.id.tv_btn2 -> builder.dismiss()
                        else -> { }
                    }
                }.create().show()
        }
    }

    fun isMeshMode() = isMesh

    /**
     * Binds one message row; editing is set once from isRouter before the first bind.
     */
    inner class Adapter : BaseQuickAdapter<NoticeAlarmBean.MessageBody, BaseViewHolder>(R.layout.item_message_status2) {
                private var editing = false

        override fun convert(helper: BaseViewHolder, item: NoticeAlarmBean.MessageBody) {
            // Label of the row action: 16 to 19 use one string, 9 the bug screen, 10 to 15, 20 and
            // 21 the detail string, 3 the upgrade string, and all others a default.
            val actionId: Int = when (item.title) {
                16, 17, 18, 19 -> R.string.message_pagr6
                9 -> R.string.routerbug_nav
                10, 11, 12, 13, 14, 15, 20, 21 -> R.string.loop_detail
                3 -> R.string.router_message_status3
                else -> R.string.message_pagr4
            }
            helper.setImageResource(
                R.id.iv_port, when (item.title) {
                    3 -> R.mipmap.icon_port_upgrade
                    11, 13, 16, 17 -> R.mipmap.img_port_abnormal
                    else -> R.mipmap.img_port_normal
                }
            )
                .setText(R.id.tv_status, portStatusText(item.title, mContext))
                .setText(R.id.tv_content, getNoticeText(item))
                .setText(
                    R.id.tv_time, item.time.substring(0, 16)
                ).setText(R.id.tv_select2, actionId)
                .setText(R.id.tv_info, item.content)
                .setGone(R.id.tv_select2, item.title != 1 && item.title != 6 && item.title != 5)
                .setGone(R.id.view_line, item.title != 1 && item.title != 6 && item.title != 5)
                .setGone(R.id.rl_network_sbu, item.title != 3)
                .setGone(R.id.tv_info, item.title == 7)
                .setGone(R.id.iv_select, item.title != 3)
                .addOnClickListener(R.id.iv_select).addOnClickListener(R.id.tv_select2)

            // Titles 10 to 20 get the device panel; 21 falls into the else branch despite sharing
            // the detail label.
            if (item.title >= 10 && item.title < 21) {
                // These notices show a device and, for some titles, its linked end device
                var msg: NoticeAlarmBean.MessageBody? = null
                var msgPort: NoticeAlarmBean.MessageBody? = null
                // Same main and linked device choice as in showNoticeDetail; all other titles in
                // this range show only the item itself.
                if (!item.end_devices.isNullOrEmpty() && (item.title == 18 || item.title == 16
                        || item.title == 19 || item.title == 17)) {
                    if (item.work_mode != 1) {
                        msgPort = item
                        msg = item.end_devices[0]
                    } else {
                        msg = item
                        msgPort = item.end_devices[0]
                    }
                } else {
                    msgPort = null
                    msg = item
                }

                // MAC and IP lines are always shown here; status and model only with an sn. The
                // handle button needs a log_id and an abnormal title (11, 13, 16, 17).
                helper.setText(R.id.tv_dev_name2, if (!msg!!.sn.isNullOrEmpty()) orDefaultText(msg!!.dev_name, "--") else getString(R.string.common_undefined))
                    .setText(R.id.tvDevMode2, orDefaultText(msg!!.dev_mode, "--"))
                    .setText(R.id.tv_dev_status2, if (msg!!.work_mode == 1) R.string.switch_menu_router_mode else R.string.switch_menu_ap_mode)
                    .setText(R.id.tv_dev_mac2, orDefaultText(msg!!.mac, "--").uppercase(Locale.ROOT))
                    .setText(R.id.tv_ip2, orDefaultText(msg!!.ip, "--"))
                    .setGone(R.id.tv_dev_status2, !msg!!.sn.isNullOrEmpty())
                    .setGone(R.id.tvDevMode2, !msg!!.sn.isNullOrEmpty())
                    .setGone(R.id.tv_dev_mac2, true)
                    .setGone(R.id.tv_ip2, true)
                    .setGone(R.id.tv_handle, !item.log_id.isNullOrEmpty()
                        && (item.title == 11
                                || item.title == 13
                                || item.title == 16
                                || item.title == 17))
                    .addOnClickListener(R.id.tv_handle)
                if (!msg!!.sn.isNullOrEmpty()) {
                    Glide.with(mContext).load(
                        RenrorexApplication.getInstance().getVectorImage(msg!!.dev_mode)).placeholder(
                        CommonUtils.getDevIcon(msg!!.dev_mode, msg!!.dev_type)).error(
                        CommonUtils.getDevIcon(msg!!.dev_mode, msg!!.dev_type)).into(helper.getView<ImageView>(R.id.iv_dev_ap2))
                } else {
                    helper.setImageResource(R.id.iv_dev_ap2, R.mipmap.icon_detail_dev_default_background)
                }
                if (msgPort != null) {
                    helper.setText(R.id.tv_port_name2, if (!msgPort!!.sn.isNullOrEmpty()) orDefaultText(msgPort!!.dev_name, "--") else getString(R.string.common_undefined))
                        .setText(R.id.tv_port_dev_mode2, orDefaultText(msgPort!!.dev_mode, "--"))
                        .setText(R.id.tv_port_dev_status2, if (msgPort!!.work_mode == 1) R.string.switch_menu_router_mode else R.string.switch_menu_ap_mode)
                        .setText(R.id.tv_port_dev_mac2, orDefaultText(msgPort!!.mac, "--").uppercase(Locale.ROOT))
                        .setText(R.id.tv_port_ip, orDefaultText(msgPort!!.ip, "--"))
                        .setGone(R.id.tv_port_dev_status2, !msgPort!!.sn.isNullOrEmpty())
                        .setGone(R.id.tv_port_dev_mode2, !msgPort!!.sn.isNullOrEmpty())
                        .setGone(R.id.rl_port, true)
                    if (!msgPort!!.sn.isNullOrEmpty()) {
                        Glide.with(mContext).load(
                            RenrorexApplication.getInstance().getVectorImage(msgPort!!.dev_mode)).placeholder(
                            CommonUtils.getDevIcon(msgPort!!.dev_mode, msgPort!!.dev_type)).error(
                            CommonUtils.getDevIcon(
                                msgPort!!.dev_mode, msgPort!!.dev_type
                            )
                        ).into(helper.getView<ImageView>(R.id.iv_port_ap2))
                    } else {
                        helper.setImageResource(R.id.iv_port_ap2, R.mipmap.icon_detail_dev_default_background)
                    }
                } else {
                    // Hides the linked-device block so a recycled view does not keep another row's
                    // data.
                    helper.setGone(R.id.rl_port, false)
                }
            } else {
                // Titles outside 10 to 20 show a compact line: title 1 appends the upper-cased MAC
                // and others append localSn, with "--" when empty. Example: title 1 with mac
                // "aa:bb" gives the model, four spaces, then "MAC:AA:BB".
                var content = ""
                if (item.title == 1) {
                    content = "MAC:" + if (!TextUtils.isEmpty(item.mac)) item.mac.uppercase(Locale.ROOT) else "--"
                } else {
                    content = "SN:" + if (!TextUtils.isEmpty(item.localSn)) item.localSn else "--"
                }
                helper.setText(R.id.tv_dev_name2, item.dev_name)
                    .setText(R.id.tvDevMode2, item.dev_mode + "    " + content)
                    .setGone(R.id.rl_port, false)
                    .setGone(R.id.tv_handle, false)
                    .setGone(R.id.tv_dev_mac2, false)
                    .setGone(R.id.tv_ip2, false)
                    .setGone(R.id.tv_dev_status2, false)
                Glide.with(mContext).load(
                    RenrorexApplication.getInstance().getVectorImage(item.dev_mode)).placeholder(
                    CommonUtils.getDevIcon(item.dev_mode, item.dev_type)).error(
                    CommonUtils.getDevIcon(item.dev_mode, item.dev_type)).into(helper.getView<ImageView>(R.id.iv_dev_ap2))
            }
            // Edit mode shows the checked icon on the select view and disables it.
            helper.setImageResource(R.id.iv_select, if (editing) R.mipmap.icon_faultreportcheck else R.mipmap.icon_faultreportuncheck)
            // In edit mode, actions outside 10 to 20 turn red and are disabled; in all other cases
            // they stay gray and enabled.
            helper.setTextColor(
                R.id.tv_select2, mContext.resources.getColor(
                    if (editing && !(item.title >= 10 && item.title < 21))
                        R.color.text_red else R.color.gray
                )
            )
            helper.getView<View>(R.id.iv_select).isEnabled = !editing
            helper.getView<View>(R.id.tv_select2).isEnabled = !(editing && !(item.title >= 10 && item.title < 21))
        }

        /**
         * Only updates the flag without notifying, so it affects rows bound afterwards.
         */
        fun setEditMode(value: Boolean) {
            editing = value
        }
    }
}
