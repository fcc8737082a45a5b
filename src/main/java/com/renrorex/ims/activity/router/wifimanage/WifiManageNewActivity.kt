/*
 * Shows the cloud list of wireless networks for a router, plus a summary of SSIDs still set up
 * locally on devices, with dialogs to add, open, delete or clear them. The presenter reports back
 * through getCloudWifiSuccess/Failed and getLocalWifiSuccess/Failed. The cloud callbacks fill
 * wifiInfo and the adapter, and the local callback rebuilds the fields that the clear dialogs
 * read. initActivity must run first: it binds the list, shows a skeleton and calls initEvent,
 * which wires clicks that index into wifiInfo. A long press stores a row in mAdapter.deletePos,
 * and dispatchTouchEvent resets it when a touch lands outside that row's delete button.
 */
package com.renrorex.ims.activity.router.wifimanage

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

import com.renrorex.ims.R
import com.renrorex.ims.activity.router.RouterMainActivity
import com.renrorex.ims.activity.router.apdetail.ApDetailActivity
import com.renrorex.ims.activity.router.guest.GuestNetworkActivity
import com.renrorex.ims.activity.router.smartwifi.SmartWiFiActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.cons.RenrorexApplication
import com.renrorex.ims.network.bean.ClearDevBean
import com.renrorex.ims.network.bean.ClearLocalBean
import com.renrorex.ims.network.bean.LocalWifiList
import com.renrorex.ims.network.bean.NewWirelessCfg
import com.renrorex.ims.network.bean.NewWirelessInfo
import com.renrorex.ims.widget.ToastUtils2
import com.renrorex.ims.widget.ViewFilter

import databinding.ClearDevicesBinding
import databinding.DeleteCloudDialogBinding
import databinding.WifiManageNewBinding

import log.Logger

import app.util.createDialog
import app.util.isDefaultSsid
import app.util.isTouchOutside
import app.util.setMarginsPx
import app.util.togglePasswordTransform

/**
 * 无线网络管理
 */
class WifiManageNewActivity : BaseActivity<WifiManageNewPresenter>(), IWifiManageNew {

    /**
     * The first access inflates the layout and also sets it as the content view, so any use of
     * mBinding attaches the view hierarchy.
     */
    private val mBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        WifiManageNewBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }

    /**
     * Holds the cloud entries in the same order passed to the adapter, so click positions from the
     * adapter index straight into this list.
     */
    private val wifiInfo = mutableListOf<NewWirelessInfo>()
    private val mAdapter = WifiNewAdapter(ArrayList())
    /**
     * Set from the "pageNet" extra and read only by onBackPressed.
     */
    private var fromNet = false
    /**
     * True when some cloud entry has guest_tag 0 and tag 1. It is recomputed on each cloud load
     * and chooses the add request code.
     */
    private var hasWholeEffect = false

    /**
     * Click callbacks give a data position, while getViewByPosition also counts header rows, so
     * the header count is added. Returns null if the view is missing or is not of type T.
     */
    private inline fun <reified T : View> getViewAt(position: Int, viewId: Int): T? {
        return mAdapter.getViewByPosition(mBinding.rvWifi, position + mAdapter.headerLayoutCount, viewId) as? T
    }

    private fun initEvent() {
        mBinding.tvClear.setOnClickListener { _ -> showClear() }

        //增加
        val addClickListener = View.OnClickListener {
            // Adding is blocked once the cloud list already holds 50 or more entries.
            if (wifiInfo.size >= 50) {
                ToastUtils2.showWarning(R.string.router_profiles_limit_50)
                return@OnClickListener
            }
            val bundle = Bundle()
            // Operation value 3 is sent by this add path and 2 by the row tap below. Here it is
            // paired with a fresh NewWirelessInfo whose vlan_id is 0.
            bundle.putSerializable("key_wifi_op", 3)
            val newWirelessInfo = NewWirelessInfo()
            newWirelessInfo.vlan_id = 0
            bundle.putSerializable("key_wifi_info", newWirelessInfo)
            // onActivityResult handles only ADD_FIRST_CODE, so when a whole-home entry already
            // exists the result of a request made with code 0 is ignored.
            val addCode = if (!hasWholeEffect) ADD_FIRST_CODE else 0
            toNextActivityForResult(WifiEditNewActivity::class.java, bundle, addCode)
        }
        mBinding.layoutAdd.setOnClickListener(addClickListener)
        mBinding.btnAdd.setOnClickListener(addClickListener)

        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_delete -> showDelete(wifiInfo[position])
                R.id.iv_eye_status -> {
                    //显示密码
                    val icon = getViewAt<ImageView>(position, R.id.iv_eye_status) ?: return@setOnItemChildClickListener
                    val tv = getViewAt<TextView>(position, R.id.et_pass) ?: return@setOnItemChildClickListener
                    togglePasswordTransform(icon, tv)
                }
                R.id.tv_bg -> {
                    // Checks run in order: identifier 2 opens the smart Wi-Fi screen, then
                    // guest_tag 1 opens the guest network screen, and any other row opens
                    // WifiEditNewActivity with operation 2 and the entry itself.
                    if (wifiInfo[position].identifier == 2) {
                        //ai 无线优化
                        toNextActivity(SmartWiFiActivity::class.java)
                        return@setOnItemChildClickListener
                    }
                    if (wifiInfo[position].guest_tag == 1) {
                        //访客网络
                        toNextActivity(GuestNetworkActivity::class.java, Bundle())
                        return@setOnItemChildClickListener
                    }
                    //跳转到二级网络详情
                    val bundle = Bundle()
                    // Serial number and mode extras are passed as empty strings for cloud entries.
                    bundle.putString(
                            ApDetailActivity.EXTRA_KEYS.snKey,
                            ""
                    )
                    bundle.putString(
                            ApDetailActivity.EXTRA_KEYS.modeKey,
                            ""
                    )
                    bundle.putSerializable("key_wifi_op", 2)
                    bundle.putSerializable("key_wifi_info", wifiInfo[position])
                    toNextActivity(WifiEditNewActivity::class.java, bundle)
                }
            }
        }

        // Returning false leaves the long press unconsumed. The stored position is later cleared
        // by showDelete's confirm or by dispatchTouchEvent.
        mAdapter.setOnItemChildLongClickListener { _, _, position ->
            mAdapter.deletePos = position
            return@setOnItemChildLongClickListener false
        }
    }

    /**
     * This field and the ones below are rebuilt by getLocalWifiSuccess and read by both clear
     * dialogs and by onActivityResult.
     */
    private var localSsidNum = 0
    private var isAllDefault = true
    private var localException = false
    private var localChildNode = false  //存在子节点
    /**
     * Serial numbers sent in the clear-local request.
     */
    private val localSnList = ArrayList<ClearDevBean>()
    /**
     * SSID of the first radio entry flagged first_nw across all devices, or empty if there is
     * none.
     */
    private var localNetSsid = ""
    /**
     * Resetting every field first keeps counts from piling up across repeated calls, such as the
     * refetch started by onActivityResult.
     */
    override fun getLocalWifiSuccess(data: LocalWifiList, showAddDialog: Boolean, ssid: String) {
        localSnList.clear()
        isAllDefault = true
        localSsidNum = 0
        localNetSsid = ""
        localException = false
        localChildNode = false
        // Worked example: device A has status 1, is edited and has two radio1 SSIDs, one of them
        // non-default, and device B has status 0 and one radio2 SSID. The loop gives localSnList
        // [A], localException true, localChildNode false, localSsidNum 3 and isAllDefault false.
        data.data.forEach { localDevInfo ->
            if (localDevInfo.status == 0 || localDevInfo.manage_mode == 2) {
                // 不加入清除列表
            } else if (localDevInfo.edited) {
                if (localDevInfo.info.radio1.isNotEmpty() || localDevInfo.info.radio2.isNotEmpty())
                    localSnList.add(ClearDevBean(localDevInfo.sn, ""))
            }

            // The same excluded devices set localException, but only when they still hold radio
            // entries.
            if (localDevInfo.status == 0 || localDevInfo.manage_mode == 2) {
                if(localDevInfo.info.radio1.isNotEmpty() || localDevInfo.info.radio2.isNotEmpty())
                    localException = true
            }

            //判断是否存在子节点
            if(localDevInfo.edited.not()) {
                if(localDevInfo.info.radio1.isNotEmpty() || localDevInfo.info.radio2.isNotEmpty())
                    localChildNode = true
            }

            // Every SSID in both radios is counted. radio1 is scanned before radio2, so its
            // first_nw entry wins within a device, and earlier devices win over later ones.
            for (wifiInfo in localDevInfo.info.radio1) {
                if (isAllDefault && !wifiInfo.ssid.isDefaultSsid())
                    isAllDefault = false
                localSsidNum++
                if (wifiInfo.first_nw && localNetSsid.isEmpty()) {
                    localNetSsid = wifiInfo.ssid
                }
            }
            for (wifiInfo in localDevInfo.info.radio2) {
                if (isAllDefault && !wifiInfo.ssid.isDefaultSsid())
                    isAllDefault = false
                localSsidNum++
                if (wifiInfo.first_nw && localNetSsid.isEmpty()) {
                    localNetSsid = wifiInfo.ssid
                }
            }
        }
        // The tip shows only if at least one local SSID exists, and Clear is enabled only when
        // some device qualifies for clearing.
        mBinding.iclLocalWifiTip.isVisible = localSsidNum > 0
        mBinding.tvClear.isEnabled = localSnList.size > 0

        val tips = mBinding.tvLocalWifiTip
        val clickableText = getString(R.string.router_check_other_ssid)
        // The count text depends on whether all SSIDs are default. The link text is appended after
        // a space.
        val text = (if(isAllDefault)
            getString(R.string.router_profiles_total_networks, localSsidNum)
                    else getString(R.string.custom_networks_newtips, localSsidNum))+ " " + clickableText
        // 高亮可点击文字
        val highlightSpan = ForegroundColorSpan(tips.resources.getColor(R.color.color_56))
        val spannableText = SpannableStringBuilder(text)

        // The text ends with clickableText, so indexOf always finds it, either at the appended
        // copy or at an earlier one.
        val start = text.indexOf(clickableText)
        val end = start + clickableText.length
        spannableText.setSpan(highlightSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Only a colour span is applied here. Navigation comes from the click listeners set on the
        // tip and its container below, and the transparent highlight hides press feedback.
        tips.movementMethod = LinkMovementMethod.getInstance()
        tips.setText(spannableText, TextView.BufferType.SPANNABLE)
        tips.highlightColor = Color.TRANSPARENT

        //查看其他ssid
        val localWifiClickListener = View.OnClickListener {
            toNextActivity(WifiManageLocalActivity::class.java)
        }
        mBinding.iclLocalWifiTip.setOnClickListener(localWifiClickListener)
        tips.setOnClickListener(localWifiClickListener)

        // The presenter passes showAddDialog through, and onActivityResult asks for it as true
        // after a first add.
        if (showAddDialog) {
            showAddClear(ssid)
        }
    }

    /**
     * Request code given to toNextActivityForResult when adding while no whole-home entry exists.
     */
    private val ADD_FIRST_CODE = 105

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Refetch only after a successful first add, when some devices can be cleared and no local
        // first-network SSID was found. The returned SSID flows back through getLocalWifiSuccess
        // into showAddClear, which then uses fresh local data.
        if (requestCode == ADD_FIRST_CODE && resultCode == RESULT_OK
                && localSnList.size > 0 && localNetSsid.isEmpty()) {
            val ssid = data?.getStringExtra("key_wifi_ssid")
            presenter.getLocalWifi(true, ssid.toString())
        }
    }

    /**
     * 清除本地
     */
    private fun showAddClear(ssid: String = "") {
        // The message is formatted with the passed SSID, but the highlighted keyword switches to
        // localNetSsid when one exists, so the highlight can miss.
        var keyWord = ssid
        val strBuild = StringBuffer()
        strBuild.append(getString(R.string.router_profiles_add_network_clear_tips_1, keyWord))

        // 有本地 ssid 时高亮本地 ssid
        if(localNetSsid.isNotEmpty())
            keyWord = localNetSsid

        val blueSpan = ForegroundColorSpan(resources.getColor(R.color.color_56))

        // 关键字变色
        val span: Spannable = SpannableStringBuilder(strBuild.toString())
        // When the keyword is absent, indexOf gives -1. For a four-letter keyword that makes
        // endIndex 3, and -1 lies outside 0..<3, so no span is set.
        val startIndex = strBuild.toString().indexOf(keyWord)
        val endIndex = startIndex + keyWord.length
        if (startIndex in 0..<endIndex) {
            span.setSpan(blueSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        val dialog = createDialog(this,17) { dialog ->
            val dialogView = ClearDevicesBinding.inflate(layoutInflater).apply {

                // With localSsidNum 3 the title is the custom-networks string followed by "(3)>",
                // and this exact substring is made clickable below.
                val title = this@WifiManageNewActivity.getString(R.string.custom_networks) +
                        "(" + localSsidNum + ")>"
                val strBuffer = StringBuffer()
                strBuffer.append(getString(R.string.core_ssid_id))
                strBuffer.append("\n")
                strBuffer.append(getString(R.string.router_delete_dev_tip_3))
                strBuffer.append(title)
                strBuffer.append("\n")
                strBuffer.append(getString(R.string.router_delete_dev_tip_4))

                // 展示设备管理异常提醒
                tvTip.isVisible = true
                // A third numbered line is added only when there is an exception or a child node.
                // Both flags pick the combined string; otherwise the string for the one flag that
                // is set is used.
                if(localException || localChildNode) {
                    strBuffer.append("\n3、")
                    if(localException && localChildNode)
                        strBuffer.append(getString(R.string.router_dev_exception_and_mesh_node))
                    else if(localChildNode)
                        strBuffer.append(getString(R.string.router_dev_manage_mesh_node))
                    else if(localException)
                        strBuffer.append(getString(R.string.router_dev_exception))
                }

                // 配置提示文案文字部分高亮
                val spannableString = SpannableString(strBuffer.toString())
                val startIndex1 = strBuffer.toString().indexOf(title)
                val endIndex1 = startIndex1 + title.length

                // Clicking the title opens the local SSID list and closes the dialog.
                // updateDrawState colours the title and drops the underline.
                if (startIndex1 in 0..<endIndex1) {
                    val clickableSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            toNextActivity(WifiManageLocalActivity::class.java)
                            dialog.dismiss()
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = resources.getColor(R.color.color_56)
                            ds.isUnderlineText = false // 去掉下划线
                        }
                    }

                    spannableString.setSpan(
                        clickableSpan,
                        startIndex1,
                        endIndex1,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }

                // 设置圆角
                clBg.setBackgroundResource(R.drawable.rect_btn_pop_bg)
                // 24 dp in pixels plus 0.5; at density 2.0 this is 48.5.
                val margin = (24 * RenrorexApplication.getInstance().resources.displayMetrics.density + 0.5f)
                clBg.setMarginsPx(margin, margin, 0F, 0F)

                tvTitle.text = getString(R.string.public_delete)
                tvInfo.text = span
                tvTip.movementMethod = LinkMovementMethod.getInstance()
                tvTip.setText(spannableString, TextView.BufferType.SPANNABLE)
                tvTip.highlightColor = 0

                btnConfirm.text = getString(R.string.public_confirm)
                btnConfirm.setOnClickListener {
                    // Sends the same request as showClear's confirm: the whole localSnList
                    // collected by the last getLocalWifiSuccess.
                    presenter.clearLocal(ClearLocalBean(localSnList, 1, true))
                    dialog.dismiss()
                }
                btnCancel.text = getString(R.string.router_profiles_include_router_cancel)
                btnCancel.setOnClickListener {
                    dialog.dismiss()
                }
            }

            return@createDialog dialogView.root
        }
        dialog.show()
    }

    /**
     * 清除本地
     */
    private fun showClear(ssid: String = "") {
        var keyWord = ssid
        val strBuild = StringBuffer()
        // Message priority: a local first-network SSID wins, then the all-default count text, then
        // the custom count text.
        if (localNetSsid.isNotEmpty()) {
            strBuild.append(getString(R.string.router_managerwifi_default_confirm, localNetSsid))
        } else if (isAllDefault) {
            strBuild.append(getString(R.string.router_profiles_clear_default, localSsidNum))
        } else {
            strBuild.append(getString(R.string.router_profiles_clear_custom, localSsidNum))
        }

        // 有本地 ssid 时高亮本地 ssid
        if(localNetSsid.isNotEmpty())
            // keyWord changes only when localNetSsid is set; otherwise it stays ssid, which the
            // tvClear listener leaves at its default.
            keyWord = localNetSsid

        val blueSpan = ForegroundColorSpan(resources.getColor(R.color.color_56))

        // 关键字变色
        val span: Spannable = SpannableStringBuilder(strBuild.toString())
        val startIndex = strBuild.toString().indexOf(keyWord)
        val endIndex = startIndex + keyWord.length
        if (startIndex in 0..<endIndex) {
            span.setSpan(blueSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        val dialog = createDialog(this,17) { dialog ->
            val dialogView = DeleteCloudDialogBinding.inflate(layoutInflater).apply {
                // The tip stays hidden unless an exception or a child node was found. The final
                // else covers the exception-only case.
                if(localException || localChildNode) {
                    tvTip.isVisible = true
                    if(localException && localChildNode)
                        tvTip.text = getString(R.string.router_devices_pending_upgrade) + getString(R.string.router_dev_exception_and_mesh_node)
                    else if(localChildNode)
                        tvTip.text = getString(R.string.router_devices_pending_upgrade) + getString(R.string.router_dev_manage_mesh_node)
                    else
                        tvTip.text = getString(R.string.router_devices_pending_upgrade) + getString(R.string.router_dev_exception)
                }

                // 设置圆角
                clBg.setBackgroundResource(R.drawable.rect_btn_pop_bg)
                val margin = (24 * RenrorexApplication.getInstance().resources.displayMetrics.density + 0.5f)
                clBg.setMarginsPx(margin, margin, 0F, 0F)

                tvTitle.text = getString(R.string.router_clear_confirm_title)
                tvInfo.text = span

                btnConfirm.text = getString(R.string.public_ok)
                btnConfirm.setOnClickListener {
                    presenter.clearLocal(ClearLocalBean(localSnList, 1, true))
                    dialog.dismiss()
                }
                btnCancel.text = getString(R.string.public_cancel)
                btnCancel.setOnClickListener { _ -> dialog.dismiss() }
            }

            return@createDialog dialogView.root
        }
        dialog.show()
    }

    /**
     * 删除云端
     */
    private fun showDelete(bean: NewWirelessInfo) {
        val strBuild = StringBuffer()
        // first_nw is compared to true, so null counts as false. Entries with tag 1 get the
        // whole-home message, and the rest show the SSID with bind_dev_num passed twice to the
        // format.
        if (bean.first_nw == true) {
            strBuild.append(getString(R.string.router_managerwifi_default_confirm, bean.ssid))
        } else if (bean.tag == 1) {
            strBuild.append(getString(R.string.router_managerwifi_wholehomeeffect_confirm, bean.ssid))
        } else {
            strBuild.append(getString(R.string.router_managerwifi_delete_confirm, bean.ssid, bean.bind_dev_num, bean.bind_dev_num))
        }
        val blueSpan = ForegroundColorSpan(resources.getColor(R.color.color_56))

        // 关键字变色
        val span: Spannable = SpannableStringBuilder(strBuild.toString())
        val startIndex = strBuild.toString().indexOf(bean.ssid)
        val endIndex = startIndex + bean.ssid.length
        if (startIndex in 0..<endIndex) {
            span.setSpan(blueSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        val dialog = createDialog(this,17) { dialog ->
            val dialogView = DeleteCloudDialogBinding.inflate(layoutInflater).apply {
                // 设置圆角
                clBg.setBackgroundResource(R.drawable.rect_btn_pop_bg)
                val margin = (24 * RenrorexApplication.getInstance().resources.displayMetrics.density + 0.5f)
                clBg.setMarginsPx(margin, margin, 0F, 0F)

                tvTitle.text = getString(R.string.public_dialog_title)
                tvInfo.text = span
                // An extra tip is shown for entries with setTiming set.
                if (bean.setTiming){
                    tvTip.isVisible = true
                    tvTip.text = getString(R.string.router_managerwifi_delete_confirm_timing)
                }

                btnConfirm.text = getString(R.string.public_ok)
                btnConfirm.setOnClickListener { _ ->
                    mAdapter.deletePos = -1
                    presenter.deleteCloudWifi(bean.id ?: 0)
                    dialog.dismiss()
                }
                btnCancel.text = getString(R.string.public_cancel)
                btnCancel.setOnClickListener { _ -> dialog.dismiss() }
            }

            return@createDialog dialogView.root
        }
        dialog.show()
    }


    override fun getContentViewResId(): Int {
        return R.layout.wifi_manage_new
    }

    @SuppressLint("SetTextI18n")
    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.public_bg_color)

        // Defaults to false when the extra is missing.
        fromNet = intent.getBooleanExtra("pageNet", false)

        mBinding.header.apply {
            tvTitle.text = getString(R.string.router_manage_wifi)
            btnBack.setOnClickListener { onBackPressed() }
        }
        mBinding.rvWifi.apply {
            layoutManager = LinearLayoutManager(this@WifiManageNewActivity)
            adapter = mAdapter
        }

        // Add stays disabled until one of the cloud callbacks enables it.
        mBinding.btnAdd.isEnabled = false
        // Five skeleton rows stand in for the list, and the listed ids get the IGNORE_SELF filter.
        // onBindView fills the name and password views with placeholder text.
        skeletonAttach(mBinding.rvWifi) { it.run {
            setItemLayoutRes(R.layout.item_wifi_manage_new_skeleton)
            setRowCount(5)
            addIdFilter(
                    ViewFilter.FilterType.IGNORE_SELF, R.id.addNet1, R.id.delete1, R.id.guestIcon1,
                    R.id.ssid1, R.id.child_switch_1, R.id.group1, R.id.ssid_num1
            )
            onBindView {
                when (it.id) {
                    R.id.ssid -> (it as TextView).text = "骨架屏wifi名称占位"
                    R.id.tvPassword -> (it as TextView).text = "12345678"
                }
            }
        } }.show()

        // Listeners are wired after the adapter is attached to the list.
        initEvent()
    }

    override fun onBackPressed() {
        val bundle = Bundle()
        // Opens RouterMainActivity with pageSize 0 when started with pageNet and 2 otherwise;
        // super.onBackPressed is never called.
        bundle.putInt("pageSize", if(fromNet) 0 else 2)
        toNextActivity(RouterMainActivity::class.java, bundle)
    }

    override fun createPresenter(): WifiManageNewPresenter {
        return WifiManageNewPresenter(this)
    }

    override fun getCloudWifiSuccess(data: NewWirelessCfg) {
        hideSkeleton()
        mBinding.btnAdd.isEnabled = true

        hasWholeEffect = false
        wifiInfo.clear()
        wifiInfo.addAll(data.data)
        // Sorted by id in descending order with null treated as 0, so ids 3, null, 7 become 7, 3,
        // null.
        wifiInfo.sortWith { a, b ->
            (b.id ?: 0).compareTo(a.id ?: 0)
        }

        // Once a match is found, the remaining iterations return early; guest entries never set
        // the flag.
        wifiInfo.forEach {
            if (hasWholeEffect) return@forEach
            if (it.guest_tag == 0 && it.tag == 1) hasWholeEffect = true
        }

        // An empty result shows the empty layout and hides both the list and the Clear button.
        mBinding.layoutEmpty.isVisible = data.data.isEmpty()
        mBinding.layoutList.isVisible = data.data.isNotEmpty()
        mBinding.tvClear.isVisible = data.data.isNotEmpty()
        mBinding.btnAdd.isEnabled = true

        mAdapter.replaceData(wifiInfo)
    }

    /**
     * Add is re-enabled so that a network can still be added after a failed load.
     */
    override fun getCloudWifiFailed(code: Int) {
        hideSkeleton()
        mBinding.btnAdd.isEnabled = true
        wifiInfo.clear()
        mBinding.layoutEmpty.isVisible = true
        mBinding.layoutList.isVisible = false
        Logger.e("getCloudWifiFailed:" + code)
    }

    override fun getLocalWifiFailed(code: Int) {
        Logger.e("getLocalWifiFailed:" + code)
    }

    override fun deleteSuccess() {
        ToastUtils2.showSuccess(R.string.public_delete_succeeded)
        onResume()
    }

    override fun deleteFailed(code: Int) {
        Logger.e("clearLocalFailed: $code")
    }

    /**
     * Only ACTION_DOWN with a stored position is checked. A touch outside that row's delete view
     * clears the position and returns false without calling super, so the event is not dispatched
     * to the views. All other touches pass through normally.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return if (ev.action == MotionEvent.ACTION_DOWN && mAdapter.deletePos != -1) {
            // 点在删除按钮以外时收起删除按钮
            if (isTouchOutside(mAdapter.getViewByPosition(mBinding.rvWifi, mAdapter.deletePos, R.id.iv_delete), ev)) {
                mAdapter.deletePos = -1
                false
            } else {
                super.dispatchTouchEvent(ev)
            }
        } else {
            super.dispatchTouchEvent(ev)
        }
    }
}
