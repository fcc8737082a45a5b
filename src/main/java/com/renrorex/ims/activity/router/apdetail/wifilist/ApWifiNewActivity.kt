/*
 * Shows the Wi-Fi networks of one access point or router in two lists: networks from the user's
 * cloud account and networks set up on the device itself. Taps lead to add, edit, guest, smart
 * Wi-Fi and delete screens. The device identity and mode flags come in as intent extras in
 * initActivity. onResume then asks the presenter for the list, and the presenter answers through
 * showWifiData or onGetWifiFailed. showWifiData refills the two lists the adapters already hold,
 * merges separate 5G entries into their 2.4G partners and sorts both lists. A long press stores a
 * pending delete row in an adapter's deletePos, which dispatchTouchEvent and the delete dialog
 * reset. A confirmed delete goes to the presenter, and its callbacks reload the list.
 */
package com.renrorex.ims.activity.router.apdetail.wifilist

import android.annotation.SuppressLint
import android.app.Dialog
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
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.renrorex.ims.R
import com.renrorex.ims.activity.router.apdetail.ApDetailActivity
import com.renrorex.ims.activity.router.guest.GuestNetworkActivity
import com.renrorex.ims.activity.router.microdetail.wifi.WifiListActivity
import com.renrorex.ims.activity.router.microdetail.wifi.addwifi.AddWifiActivity
import com.renrorex.ims.activity.router.smartwifi.SmartWiFiActivity
import com.renrorex.ims.activity.router.wifimanage.WifiEditNewActivity
import com.renrorex.ims.activity.router.wifimanage.WifiManageNewActivity
import com.renrorex.ims.activity.router.wifimanage.WifiNewAdapter
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.cons.RenrorexApplication
import com.renrorex.ims.network.bean.NewDevInfo
import com.renrorex.ims.network.bean.NewDevWirelessCfg
import com.renrorex.ims.network.bean.NewSingleWirelessBody
import com.renrorex.ims.network.bean.NewWirelessInfo
import com.renrorex.ims.widget.SkeletonBuilder
import com.renrorex.ims.widget.ToastUtils2
import com.renrorex.ims.widget.ViewFilter

import databinding.ActivityApWifiNewBinding
import databinding.AddWifiDialogBinding
import databinding.DeleteCloudDialogBinding

import log.Logger

import app.util.CommonUtils
import app.util.createCenterDialog
import app.util.setMarginsPx
import app.util.setVisible
import app.util.togglePasswordTransform

import java.text.Collator
import java.text.RuleBasedCollator
import java.util.ArrayList
import java.util.Collections
import java.util.Locale

import kotlin.LazyThreadSafetyMode

/**
 * Serves as the view for ApWifiNewPresenter: the presenter is created here and calls back through
 * the ApWifiNewView methods overridden below.
 */
class ApWifiNewActivity : BaseActivity<ApWifiNewPresenter>(), ApWifiNewView {

    /**
     * Inflated on first access, which also installs it as the content view. The first access
     * happens in initActivity, so every later use reads the same inflated views.
     */
    private val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityApWifiNewBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }
    /**
     * Device identity read from the intent in initActivity. apMac and apModel go into every list,
     * add, edit and delete request; apName only fills the device list heading.
     */
    private var apMac = ""
    private var apModel = ""
    private var apName = ""
    /**
     * Together with isV20 this picks the device type string sent to the presenter: "ap" when true,
     * otherwise "wrouter" if isV20, else "v7". It also decides between WifiEditNewActivity and
     * AddWifiActivity when adding or editing.
     */
    private var isApDevice = true
    private var isV20 = false
    /**
     * When true, both add buttons are hidden. The value is also passed to the edit screen as
     * key_wifi_old_ver.
     */
    private var isOldVersion = false
    /**
     * Read-only mode hides the menu and add buttons and stops long presses from marking rows for
     * deletion. It is forwarded to every add and edit screen as "modeRead".
     */
    private var isModeRead = false
    /**
     * Local mode only blocks tapping a row open; the eye and delete icons still work.
     */
    private var isModeLocal = false

    /**
     * These two lists are the same objects handed to the adapters below. showWifiData therefore
     * clears and refills them in place, then passes them again through setNewData.
     */
    private var deviceWifiList: MutableList<NewWirelessInfo> = ArrayList()
    private var cloudWifiList: MutableList<NewWirelessInfo> = ArrayList()
    private val deviceAdapter = WifiNewAdapter(deviceWifiList, false)
    private val cloudAdapter = WifiNewAdapter(cloudWifiList)
    /**
     * Radio switch states taken from the last response's radio_enable. Both start true and change
     * only in showWifiData. When both are false, the add buttons show a toast instead of the add
     * dialog.
     */
    private var radio24gEnabled = true
    private var radio5gEnabled = true

    override fun createPresenter(): ApWifiNewPresenter = ApWifiNewPresenter(this)

    override fun getContentViewResId(): Int = R.layout.activity_ap_wifi_new

    @SuppressLint("SetTextI18n")
    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.c_ffffff)
        // Each string extra falls back to the field's current empty value when missing; boolean
        // extras fall back to the defaults given here.
        apMac = intent.getStringExtra(ApDetailActivity.EXTRA_KEYS.snKey) ?: apMac
        apModel = intent.getStringExtra(ApDetailActivity.EXTRA_KEYS.modeKey) ?: apModel
        isOldVersion = intent.getBooleanExtra(ApDetailActivity.EXTRA_KEYS.isOldKey, false)
        apName = intent.getStringExtra(ApDetailActivity.EXTRA_KEYS.nameKey) ?: apName
        isApDevice = intent.getBooleanExtra(ApDetailActivity.EXTRA_KEYS.isApKey, true)
        isV20 = intent.getBooleanExtra("isV20", false)
        isModeRead = intent.getBooleanExtra("modeRead", false)
        isModeLocal = intent.getBooleanExtra("modeLocal", false)

        binding.titleBar.apply {
            tvTitle.text = getString(R.string.wifi_setting)
            btnBack.setOnClickListener { v -> onBackClick(v) }
            btnMenu.setImageResource(R.drawable.icon_settingwifi_n)
            // The settings menu is offered only for an AP that is not in read-only mode.
            btnMenu.visibility = if (isApDevice && !isModeRead) View.VISIBLE else View.GONE
            btnMenu.setOnClickListener { v ->
                openApWifiSet(v)
            }
        }

        // Both lists use a layout manager that refuses vertical scrolling, so neither list scrolls
        // on its own.
        binding.rvWholeList.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean = false
        }
        binding.rvWholeList.adapter = cloudAdapter

        binding.rvDevList.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean = false
        }
        binding.rvDevList.adapter = deviceAdapter

        // 设置云账号文案
        binding.tvWholeTitle.text = getString(R.string.wrouter_wifi_set_tips, mApp.getUserAccount())
        binding.tvDevTitle.text = getString(R.string.wrouter_wifi_set, apName)
        // The header add button and the empty-view add button follow the same rule: hidden for old
        // versions and in read-only mode. btnAdd also stays disabled until the first list response
        // or failure enables it.
        binding.btnAdd.visibility = if (!isOldVersion && !isModeRead) View.VISIBLE else View.GONE
        binding.btnAddEmpty.visibility = if (isOldVersion || isModeRead) View.GONE else View.VISIBLE
        binding.btnAdd.isEnabled = false

        // Skeleton rows stand in for both lists while the first request runs, and hideSkeleton in
        // either presenter callback removes them. The two builders set the same item layout, three
        // rows, the same id filters and the same placeholder texts.
        binding.rvWholeList.skeletonAttach {
            configureDeviceSkeleton(this)
        }.show()

        binding.rvDevList.skeletonAttach {
            configureCloudSkeleton(this)
        }.show()

        initEvent()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, so changes made in the edit, add or guest screens
        // appear once the user comes back.
        presenter.getDevWifiList(apMac, apModel, if (isApDevice) "ap" else if(isV20) "wrouter" else "v7")
    }

    /**
     * Rebuilds both lists from one response. Entries with a positive id go to the cloud list and
     * the rest to the device list. The exception: on a non-AP device, an entry whose radio is [0,
     * 1] (5G only) is held apart and attached to its 2.4G partner.
     */
    override fun showWifiData(result: NewDevWirelessCfg) {
        hideSkeleton()
        binding.btnAdd.isEnabled = true
        cloudWifiList.clear()
        deviceWifiList.clear()
        // radio_enable index 0 is read as the 2.4G switch and index 1 as the 5G switch. Any value
        // above zero counts as on, so the array needs at least two elements.
        radio24gEnabled = result.data.dev_info.radio_enable[0] > 0
        radio5gEnabled = result.data.dev_info.radio_enable[1] > 0
        // Collects the 5G-only entries of non-AP devices. These never enter deviceWifiList
        // themselves.
        val list: MutableList<NewWirelessInfo> = ArrayList<NewWirelessInfo>()

        result.data.list.forEach {
            // id is force-unwrapped, so every entry in the response must carry an id; zero or a
            // negative id marks a device network.
            if (it.id!! > 0) {
                cloudWifiList.add(it)
            } else {
                // On an AP every non-cloud entry stays in the device list, whatever its radio
                // array holds.
                if (!isApDevice && it.radio!![0] == 0 && it.radio!![1] == 1) {
                    list.add(it)
                } else {
                    deviceWifiList.add(it)
                }
            }
        }

        // 存在单独的5G的射频
        if (list.size > 0) {
            // Pairs each 5G-only entry with every device entry whose idx[0] equals the 5G entry's
            // idx[1]. Example: a 5G entry with idx [4, 2] becomes band5g of the device entry whose
            // idx starts with 2. If several 5G entries match one device entry, the last one wins.
            // A 5G entry with no match is not shown.
            list.forEach { band5gInfo ->
                deviceWifiList.forEach { deviceInfo ->
                    if (deviceInfo.idx!![0] == band5gInfo.idx!![1]) {
                        deviceInfo.band5g = band5gInfo
                    }
                }
            }
        }

        // Cloud entries are ordered by id from high to low, with a missing id counted as 0.
        // Example: ids 3, 7, 5 become 7, 5, 3.
        cloudWifiList.sortWith { o1, o2 -> (o2.id ?: 0).compareTo(o1.id ?: 0) }
        // Device entries are ordered by SSID using the English collator in SsidCollatorComparator.
        Collections.sort(deviceWifiList, SsidCollatorComparator())
        // The shared empty view is decided from the raw response list, before any splitting or
        // merging.
        setVisible(binding.iclEmpty, result.data.list.isEmpty())

        // The cloud heading and list appear only when cloud entries exist. The device list shows
        // tvDevEmpty instead when it has no entries.
        setVisible(binding.llWholeTip, cloudWifiList.isNotEmpty())
        setVisible(binding.rvWholeList, cloudWifiList.isNotEmpty())
        cloudAdapter.setNewData(cloudWifiList)

        setVisible(binding.tvDevEmpty, deviceWifiList.isEmpty())

        setVisible(binding.rvDevList, deviceWifiList.isNotEmpty())
        deviceAdapter.setNewData(deviceWifiList)
    }

    /**
     * 是否拦截事件，点击删除按钮的时候，把删除按钮消失
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        var result = false
        // Runs the check on a finger-down, or on any event while both adapters hold a marked row;
        // deletePos -1 means no row is marked. The delete icon of each marked row is looked up at
        // deletePos plus the adapter's header count.
        if (ev.action == MotionEvent.ACTION_DOWN || cloudAdapter.deletePos != -1 && deviceAdapter.deletePos != -1) {
            val cView = cloudAdapter.getViewByPosition(binding.rvWholeList,
                cloudAdapter.deletePos + cloudAdapter.headerLayoutCount,
                R.id.iv_delete)
            val cIv = cView as? ImageView
            val dView = deviceAdapter.getViewByPosition(binding.rvDevList,
                deviceAdapter.deletePos + deviceAdapter.headerLayoutCount,
                R.id.iv_delete)
            val dIv = dView as? ImageView

            // A touch inside the cloud row's delete icon, while a cloud row is marked, only clears
            // the mark: the event is not dispatched further and false is returned. The device list
            // is checked the same way. Any other touch takes the normal dispatch path.
            if (CommonUtils.isTouchInView(cIv, ev) && cloudAdapter.deletePos != -1) {
                cloudAdapter.deletePos = -1
            } else if (CommonUtils.isTouchInView(dIv, ev) && deviceAdapter.deletePos != -1) {
                deviceAdapter.deletePos = -1
            } else {
                result = super.dispatchTouchEvent(ev)
            }
        } else {
            result = super.dispatchTouchEvent(ev)
        }

        return result
    }

    /**
     * On failure the empty view is shown and the add button is enabled again; both lists keep
     * whatever they held before.
     */
    override fun onGetWifiFailed(errorCode: Int) {
        hideSkeleton()
        binding.iclEmpty.visibility = View.VISIBLE
        binding.btnAdd.isEnabled = true
        Logger.e("getWififailed:$errorCode")
    }

    /**
     * Both delete outcomes close the progress dialog and request the list again, so the screen
     * shows the device's current state whether or not the delete succeeded.
     */
    override fun deleteWifiSuccess() {
        hideConfigDialog()
        ToastUtils2.showSuccessToast(R.string.success)
        presenter.getDevWifiList(apMac, apModel, if (isApDevice) "ap" else if(isV20) "wrouter" else "v7")

    }

    override fun deleteFailed(errorCode: Int) {
        hideConfigDialog()
        presenter.getDevWifiList(apMac, apModel, if (isApDevice) "ap" else if(isV20) "wrouter" else "v7")
        Logger.e("deleteFailed:$errorCode")
    }

    private fun initEvent() {
        binding.btnAdd.setOnClickListener { v ->
            onAddButtonClick(v)
        }

        binding.btnAddEmpty.setOnClickListener { v ->
            onAddButtonClick(v)
        }

        // The handlers below index cloudWifiList or deviceWifiList directly with the position they
        // receive. They add headerLayoutCount only when looking up a row's views in the
        // RecyclerView.
        cloudAdapter.setOnItemChildClickListener { adapter, view, position ->
            onCloudItemChildClick(adapter, view, position)
        }

        cloudAdapter.setOnItemChildLongClickListener { adapter, view, position ->
            onCloudItemLongClick(adapter, view, position)
        }

        deviceAdapter.setOnItemChildClickListener { adapter, view, position ->
            onDeviceItemChildClick(adapter, view, position)
        }

        deviceAdapter.setOnItemChildLongClickListener { adapter, view, position ->
            onDeviceItemLongClick(adapter, view, position)
        }
    }


    private fun onBackClick(view: View) {
        onBackPressedDispatcher.onBackPressed()
    }


    /**
     * Passes only the serial and model keys on to ApWifiSetActivity.
     */
    private fun openApWifiSet(view: View) {
        val bundle = Bundle()
        bundle.putString(ApDetailActivity.EXTRA_KEYS.snKey, apMac)
        bundle.putString(ApDetailActivity.EXTRA_KEYS.modeKey, apModel)
        toNextActivity(ApWifiSetActivity::class.java, bundle)
    }

    private fun onAddButtonClick(view: View) {
        // With both radio switches off the add dialog is not opened; a toast is shown instead.
        if (!radio24gEnabled && !radio5gEnabled) {
            ToastUtils2.showToast(R.string.sw_tips_no_enable_wifi)
        } else {
            createCenterDialog(this, Gravity.CENTER) { dialog ->
                val bind = AddWifiDialogBinding.inflate(layoutInflater)
                bind.clBg.setBackgroundResource(R.drawable.dialog_bg)
                // The first two margin values are 24dp converted to pixels plus 0.5; at density
                // 3.0 each is 72.5. The other two are 0.
                setMarginsPx(bind.clBg,
                    RenrorexApplication.getInstance().resources.displayMetrics.density * 24.0f + 0.5f,
                    RenrorexApplication.getInstance().resources.displayMetrics.density * 24.0f + 0.5f,
                    0f,
                    0f)

                bind.tvTitle.text = getString(R.string.sw_tips_title_content)
                val addCloud = getString(R.string.sw_tips_wifi_content)
                val addCloudKey = getString(R.string.cloud)
                // Finds the cloud keyword in the message, ignoring case. setSpan below needs this
                // index to be a valid start, so the message string must contain the keyword.
                val subIndex = addCloud.indexOf(addCloudKey, 0, true)
                val spannableString: SpannableString = SpannableString(addCloud)
                // Tapping the keyword opens WifiManageNewActivity and closes the dialog. The
                // keyword is drawn in c_3595dd with no underline.
                spannableString.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        toNextActivity(WifiManageNewActivity::class.java)
                        dialog.dismiss()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = ContextCompat.getColor(
                            this@ApWifiNewActivity,
                            R.color.c_3595dd
                        )
                        ds.isUnderlineText = false
                    }
                }, subIndex, subIndex + addCloudKey.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                // LinkMovementMethod lets the TextView pass taps on to the ClickableSpan. The
                // transparent highlight color keeps the tapped link from showing a background.
                bind.tvContent.movementMethod = LinkMovementMethod.getInstance()
                bind.tvContent.setText(spannableString, TextView.BufferType.SPANNABLE)
                bind.tvContent.highlightColor = Color.TRANSPARENT
                bind.btnAdd.text = getString(R.string.i_add)
                bind.btnAdd.setOnClickListener { v ->
                    onAddOptionClick(dialog, v)
                }
                bind.root
            }.show()
        }
    }

    /**
     * An AP goes to WifiEditNewActivity with key_wifi_op 1 and the current radio switches. Other
     * devices go to AddWifiActivity with the flag key set to true. Both paths close the dialog
     * afterwards.
     */
    private fun onAddOptionClick(dialog: Dialog, view: View) {
        if (isApDevice) {
            val bundle = Bundle()
            bundle.putString(ApDetailActivity.EXTRA_KEYS.snKey, apMac)
            bundle.putString(ApDetailActivity.EXTRA_KEYS.modeKey, apModel)
            bundle.putInt("key_wifi_op", 1)
            bundle.putBoolean("key_wifi_enable24g", radio24gEnabled)
            bundle.putBoolean("key_wifi_enable5g", radio5gEnabled)
            bundle.putBoolean("modeRead", isModeRead)
            toNextActivity(WifiEditNewActivity::class.java, bundle)
        } else {
            val bundle = Bundle()
            bundle.putString(ApDetailActivity.EXTRA_KEYS.snKey, apMac)
            bundle.putString(ApDetailActivity.EXTRA_KEYS.modeKey, apModel)
            bundle.putBoolean(WifiListActivity.EXTRA_KEYS.flagKey,
                true)
            bundle.putBoolean("isV20", isV20)
            bundle.putBoolean("modeRead", isModeRead)
            toNextActivity(AddWifiActivity::class.java, bundle)
        }
        dialog.dismiss()
    }

    private fun onCloudItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ) {
        when (view.id) {
            // The eye icon toggles masking of the password field in the same row. Nothing happens
            // if either view is missing or is not of the expected type.
            R.id.iv_eye_status -> {
                val icon = cloudAdapter.getViewByPosition(binding.rvWholeList,
                    position + cloudAdapter.headerLayoutCount,
                    R.id.iv_eye_status)
                val image = icon as? ImageView
                val password = cloudAdapter.getViewByPosition(binding.rvWholeList,
                    position + cloudAdapter.headerLayoutCount,
                    R.id.et_pass) as? TextView
                if (image != null && password != null) {
                    togglePasswordTransform(image, password)
                }
            }
            R.id.iv_delete -> {
                showDeleteDialog(cloudWifiList[position], true)
            }
            // Unless in local mode, tapping the row opens a screen chosen by the entry. identifier
            // 2 opens SmartWiFiActivity, guest_tag 1 opens GuestNetworkActivity, and anything else
            // opens WifiEditNewActivity with key_wifi_op 2 and the entry itself.
            R.id.tv_bg ->{
                if (isModeLocal) {
                    return
                }

                if (cloudWifiList[position].identifier == 2){
                    toNextActivity(SmartWiFiActivity::class.java)
                }else if( cloudWifiList[position].guest_tag == 1 ){
                    var bundle = Bundle()
                    bundle.putBoolean("key_wifi_from_detail",true)
                    toNextActivity(
                        GuestNetworkActivity::class.java,
                        bundle
                    )
                }else{
                    val bundle = Bundle()
                    bundle.putString(ApDetailActivity.EXTRA_KEYS.snKey, apMac)
                    bundle.putString(ApDetailActivity.EXTRA_KEYS.modeKey, apModel)
                    bundle.putSerializable(
                        "key_wifi_op",
                        2
                    )
                    bundle.putSerializable("key_wifi_info", cloudWifiList[position])
                    bundle.putBoolean("key_wifi_old_ver", isOldVersion)
                    bundle.putBoolean("key_wifi_from_detail", true)
                    bundle.putBoolean("modeRead", isModeRead)
                    toNextActivity(
                        WifiEditNewActivity::class.java,
                        bundle
                    )

                }
            }
        }
    }

    /**
     * Marks the row for deletion in the adapter unless read-only. It returns false, so the long
     * click is not reported as handled.
     */
    private fun onCloudItemLongClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ): Boolean {
        if (!isModeRead) {
            cloudAdapter.deletePos = position
        }
        return false
    }

    private fun onDeviceItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ) {
        when (view.id) {
            R.id.iv_delete -> {
                showDeleteDialog(deviceWifiList[position], false)
            }
            R.id.iv_eye_status -> {
                val icon = deviceAdapter.getViewByPosition(binding.rvDevList,
                    position + deviceAdapter.headerLayoutCount,
                    R.id.iv_eye_status) as? ImageView
                val password = deviceAdapter.getViewByPosition(binding.rvDevList,
                    position + deviceAdapter.headerLayoutCount,
                    R.id.et_pass) as? TextView
                if (icon != null && password != null) {
                    togglePasswordTransform(icon, password)
                }
            }
            R.id.tv_bg -> {
                if (isModeLocal) {
                    return
                }

                // For an AP the edit screen gets key_wifi_op 0, the entry itself and one enable
                // flag per band.
                if (isApDevice){
                    val bundle = Bundle()
                    bundle.putString(ApDetailActivity.EXTRA_KEYS.snKey, apMac)
                    bundle.putString(ApDetailActivity.EXTRA_KEYS.modeKey, apModel)
                    bundle.putSerializable(
                        "key_wifi_op",
                        0
                    )
                    bundle.putBoolean("key_wifi_old_ver", isOldVersion)
                    bundle.putSerializable("key_wifi_info", deviceWifiList[position])
                    // A band counts as enabled for the edit screen if its radio is on, or if this
                    // network's radio array holds 1 at that band's index. Example: with
                    // radio24gEnabled false, radio [1, 0] gives key_wifi_enable24g true, while
                    // radio [0, 1] or a null radio gives false.
                    var band24gEnable = true

                    if (!radio24gEnabled && deviceWifiList[position].radio != null && deviceWifiList[position].radio!![0] == 1 ){
                        band24gEnable = true
                    }else{
                        band24gEnable = radio24gEnabled
                    }
                    bundle.putBoolean("key_wifi_enable24g", band24gEnable)

                    var band5gEnable = true
                    if (!radio5gEnabled && deviceWifiList[position].radio != null && deviceWifiList[position].radio!![1] == 1 ){
                        band5gEnable = true
                    }else{
                        band5gEnable = radio5gEnabled
                    }

                    bundle.putBoolean("key_wifi_enable5g", band5gEnable)
                    bundle.putBoolean("modeRead", isModeRead)

                    toNextActivity(WifiEditNewActivity::class.java, bundle)

                } else {
                    // On other devices, guest entries (guest_tag or guest_mode equal to 1) open
                    // GuestNetworkActivity with the entry and fromV7 true. All other entries open
                    // AddWifiActivity with the entry and the flag key set to false.
                    if( deviceWifiList[position].guest_tag == 1 || deviceWifiList[position].guest_mode == 1){
                        val bundle = Bundle()
                        bundle.putSerializable("guest_info", deviceWifiList[position])
                        bundle.putBoolean("fromV7", true)
                        toNextActivity(GuestNetworkActivity::class.java, bundle)

                    }else{
                        val bundle = Bundle()
                        bundle.putString(ApDetailActivity.EXTRA_KEYS.snKey, apMac)
                        bundle.putString(ApDetailActivity.EXTRA_KEYS.modeKey, apModel)
                        bundle.putBoolean(WifiListActivity.EXTRA_KEYS.flagKey,
                            false)
                        bundle.putSerializable(WifiListActivity.EXTRA_KEYS.wifiInfoKey,
                            deviceWifiList[position])
                        bundle.putBoolean("isV20", isV20)
                        bundle.putBoolean("modeRead", isModeRead)

                        toNextActivity(AddWifiActivity::class.java, bundle)
                    }
                }
            }
        }
    }

    private fun onDeviceItemLongClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View?,
        position: Int,
    ): Boolean {
        if (!isModeRead) {
            deviceAdapter.deletePos = position
        }
        return false
    }


    /**
     * 显示删除的对话框
     * @param wifiInfo 要删除的 WiFi
     * @param isCloud 是否为云端账号的 WiFi
     */
    private fun showDeleteDialog(wifiInfo: NewWirelessInfo, isCloud: Boolean) {
        // Picks the message. When first_nw is true it uses the SSID-based delete text. For device
        // entries it uses the 5G band text if a 5G entry was merged in, otherwise the 2.4G band
        // text. For cloud entries it uses the bound text when tag is 1, otherwise a text filled
        // with the SSID and bind_dev_num twice.
        val buffer = StringBuffer()
        // 逻辑判断是删除AP的单一WIFI还是删除AP的一个射频还是删除云端账号的WIFI
        if (wifiInfo.first_nw == true) {
            buffer.append(getString(R.string.delete_tips, wifiInfo.ssid))
        } else {
            if (!isCloud) {
                if (wifiInfo.band5g != null) {
                    buffer.append(getString(R.string.delete_5g_band))
                } else {
                    buffer.append(getString(R.string.delete_24g_band, wifiInfo.ssid))
                }
            } else {
                if (wifiInfo.tag == 1) {
                    buffer.append(getString(R.string.wroute_wifi_set_status_bound, wifiInfo.ssid))
                } else {
                    buffer.append(getString(R.string.wroute_wifi_set_terminal_list,
                        wifiInfo.ssid,
                        wifiInfo.bind_dev_num,
                        wifiInfo.bind_dev_num))
                }
            }
        }


        // Colors the first exact, case-sensitive occurrence of the SSID in the message. If the
        // SSID is empty, or missing from the message (start -1), the check below skips the span.
        val foregroundColorSpan =
            ForegroundColorSpan(resources.getColor(R.color.c_3595dd))
        val spannableStringBuilder =
            SpannableStringBuilder(buffer.toString())
        val keyWord = wifiInfo.ssid
        var start = buffer.toString().indexOf(keyWord, 0, false)
        var end = start + keyWord.length
        if (start >= 0 && start < end) {
            spannableStringBuilder.setSpan(foregroundColorSpan,
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }


        createCenterDialog(this, Gravity.CENTER) { dialog ->
            val bind = DeleteCloudDialogBinding.inflate(layoutInflater)
            bind.clBg.setBackgroundResource(R.drawable.dialog_bg)
            setMarginsPx(bind.clBg,
                RenrorexApplication.getInstance().resources.displayMetrics.density * 24.0f + 0.5f,
                RenrorexApplication.getInstance().resources.displayMetrics.density * 24.0f + 0.5f,
                0f,
                0f)

            bind.tvTitle.text = (getString(R.string.delete_wifi))
            bind.tvContent.text =(spannableStringBuilder)

            // 文档描述，只有在定时的，需要有对应的描述,
            if (wifiInfo.setTiming) {
                bind.tvTips.visibility = View.VISIBLE
                bind.tvTips.text = getString(R.string.schedule_delete_tips)
            }
            bind.btnConfirm.apply {
                text = (getString(R.string.wizard_confirm))
                setOnClickListener {
                    // Confirming clears the list's pending mark before the request is made. A
                    // cloud network is deleted by its id, or 0 if it has none.
                    if (isCloud) {
                        cloudAdapter.deletePos = -1
                        presenter.deleteCloudWifi(
                            wifiInfo.id ?: 0,
                        )
                    } else {
                        deviceAdapter.deletePos = -1
                        // The delete body carries the same device type string as the list request.
                        val devInfo =  NewDevInfo(apMac, if (isApDevice) "ap" else if(isV20) "wrouter" else "v7", apModel, null);
                        // A merged entry is sent as two items: the copy with band5g cleared, then
                        // the 5G entry it carried. A plain entry is sent alone.
                        val deleteWifiList = mutableListOf(wifiInfo.copy())
                        if (wifiInfo.band5g != null) {
                            deleteWifiList[0].band5g = null
                            deleteWifiList.add(wifiInfo.band5g!!)
                        }
                        presenter.devWifiDelNew(
                            NewSingleWirelessBody(devInfo, deleteWifiList, 1)
                        )
                    }
                    // The dialog closes as soon as the request is issued; the outcome arrives
                    // later through deleteWifiSuccess or deleteFailed.
                    dialog.dismiss()
                }
            }

            // Cancel only closes the dialog; the row stays marked in deletePos.
            bind.btnCancel.apply {
                text = (getString(R.string.mine_delete_cancel))
                setOnClickListener { view ->
                    dialog.dismiss()
                }
            }
            bind.root
        }.show()
    }

    /**
     * 配置骨架图
     * @param b SkeletonBuilder
     */
    private fun configureDeviceSkeleton(b: SkeletonBuilder) = b.apply {
        // 骨架屏条目布局
        setItemLayoutRes(R.layout.skeleton_wifi_list_item)
        // 行数
        setRowCount(3)

        // 以 ID 为过滤条件
        addIdFilter(ViewFilter.FilterType.IGNORE_SELF,
            R.id.item_wifi_activation_user,
            R.id.item_wifi_list_info_layout,
            R.id.item_wifi_activation_bind_desc,
            R.id.item_guest_list_content_layout,
            R.id.item_wifi_activation_band0_image,
            R.id.item_wifi_activation_band1_image,
            R.id.item_wifi_list_image)

        // 当前的骨架图的view
        setViewProcessor { view ->
            if (view.id == R.id.item_wifi_list_password) {
                (view as TextView).text = "12345678"
            } else if (view.id == R.id.item_wifi_list_name) {
                (view as TextView).text = "骨架屏wifi名称占位"
            }
        }
    }

    /**
     * 配置骨架图
     * @param b SkeletonBuilder
     */
    private fun configureCloudSkeleton(b: SkeletonBuilder) = b.apply {
        // 骨架屏条目布局
        setItemLayoutRes(R.layout.skeleton_wifi_list_item)
        // 行数
        setRowCount(3)

        // 以 ID 为过滤条件
        addIdFilter(ViewFilter.FilterType.IGNORE_SELF,
            R.id.item_wifi_activation_user,
            R.id.item_wifi_list_info_layout,
            R.id.item_wifi_activation_bind_desc,
            R.id.item_guest_list_content_layout,
            R.id.item_wifi_activation_band0_image,
            R.id.item_wifi_activation_band1_image,
            R.id.item_wifi_list_image)

        // 当前的骨架图的view
        setViewProcessor { view ->
            if (view.id == R.id.item_wifi_list_password) {
                (view as TextView).text = "12345678"
            } else if (view.id == R.id.item_wifi_list_name) {
                (view as TextView).text = "骨架屏wifi名称占位"
            }
        }
    }

    // 比较两个 SSID
    class SsidCollatorComparator : Comparator<NewWirelessInfo> {

        /**
         * Compares SSIDs by English-locale collation rules rather than raw character codes, so
         * letter differences are weighed before case differences.
         */
        private val collator = Collator.getInstance(Locale.ENGLISH) as RuleBasedCollator

        override fun compare(o1: NewWirelessInfo, o2: NewWirelessInfo): Int {
            return collator.compare(o1.ssid, o2.ssid)
        }
    }

}
