/*
 * Runs one screen for adding or editing a Wi-Fi network (SSID), either as a global network applied
 * to many devices or as a network on the single AP named by the sn and mode extras. initActivity
 * reads the intent into wifiInfo and the mode flags, fills the form, builds the device chooser
 * and, for global networks, asks the presenter for candidate devices; getWirelessDevListSuccess
 * then feeds the chooser. The confirm button validates every visible field, works out which
 * notices apply and pages through them in showTip, and only the last page calls saveWifi. saveWifi
 * sends a copy of wifiInfo with the form values through the presenter, and the set/delete
 * callbacks hide the progress dialog, toast and finish after a delay.
 */
package com.renrorex.ims.activity.router.wifimanage

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.addTextChangedListener

import com.bumptech.glide.Glide
import com.renrorex.ims.R
import com.renrorex.ims.activity.router.apdetail.ApDetailActivity
import com.renrorex.ims.activity.router.apvlan.ApListActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.cons.RenrorexApplication
import com.renrorex.ims.network.bean.NewDevInfo
import com.renrorex.ims.network.bean.NewSingleWirelessBody
import com.renrorex.ims.network.bean.NewWirelessCreate
import com.renrorex.ims.network.bean.NewWirelessInfo
import com.renrorex.ims.network.bean.WifiDevBody
import com.renrorex.ims.network.bean.WifiDevInfo
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.utils.DetectedDataValidation
import com.renrorex.ims.widget.ChooseDevLayout
import com.renrorex.ims.widget.CommonLabelSelectionView
import com.renrorex.ims.widget.SelectDialog
import com.renrorex.ims.widget.ToastUtils2
import com.renrorex.ims.widget.setOnDebounceListener

import databinding.ActivityWifiEditBinding
import databinding.AddWifiDialogBinding
import databinding.ChooseDevPanelBinding
import databinding.DeleteCloudDialogBinding
import databinding.DialogWifiEncypTipBinding

import log.Logger

import app.util.ActivityLifecycleHelper
import app.util.CommonUtils
import util.DialogUtils
import app.util.addInputFilters
import app.util.addViewToActivity
import app.util.createRejectMatchingFilter
import app.util.createRejectNonMatchingFilter
import app.util.limitInputLength
import app.util.securityNameForIndex
import app.util.securityToIndex
import app.util.setMarginsPx
import app.util.showConfirmDialog
import app.util.showCustomDialog
import app.util.toIntOrDefault

/**
 * Implements IWifiEditNew so the presenter can report device lists and save or delete results back
 * through the override callbacks below.
 */
class WifiEditNewActivity: BaseActivity<WifiEditNewPresenter>(), IWifiEditNew {
    /**
     * Inflating also sets the content view, so the first access to mBinding must happen before any
     * view is touched; SYNCHRONIZED makes that one inflation happen once even if first read off
     * the main thread.
     */
    internal val mBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityWifiEditBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }

    /**
     * Filled with the real display size in initChooseDev and used to park the device panel just
     * below the bottom of the screen.
     */
    private val metrics: DisplayMetrics = DisplayMetrics()

    /**
     * lateinit: built in initChooseDev and read by onBackPressed, the confirm handler and
     * getWirelessDevListSuccess, so initChooseDev must run before any of them.
     */
    internal lateinit var chooseDevLayout: ChooseDevLayout<WifiDevInfo>

    /**
     * True for OP_EDIT_GLOBAL and OP_ADD_GLOBAL; selects the global request bodies, shows the
     * effect range views and allows VLAN 0.
     */
    private var isWifiManage = false

    /**
     * Comes from the "modeRead" extra; hides delete and submit and feeds into isEditable.
     */
    private var readOnly = false

    /**
     * Whether the 2.4G row may be shown; forced true for global networks, otherwise taken from
     * KEY_WIFI_ENABLE24G with a default of true.
     */
    private var canCheck24G = false

    /**
     * Same as canCheck24G for the 5G row, from KEY_WIFI_ENABLE5G.
     */
    private var canCheck5G = false

    /**
     * Current 2.4G selection; seeded from radio[0] in setBandCheck and flipped by the 2.4G row,
     * then written back as radio[0] in saveWifi.
     */
    private var isChecked24G = false

    /**
     * Current 5G selection, mapped to radio[1] the same way.
     */
    private var isChecked5G = false

    /**
     * From KEY_WIFI_FROM_DETAIL; when true and editing, showTip adds the "detailtip" page.
     */
    private var isFromDetail = false

    /**
     * True once the presenter returns a non-empty device list.
     */
    internal var hasWifiDev = false

    /**
     * Set by saveWifi and cleared only by setWifiInfoFailed, so a second confirm tap while a save
     * is pending, or after a success, does nothing.
     */
    private var isClick = false

    /**
     * Ordered labels offered by the security dialog; the same strings are compared in
     * isShowRadiusConfig and isShowSafeModeTip, so they must stay in step.
     */
    private var encryptData:List<String> = mutableListOf()

    /**
     * Serial of the single AP, sent in NewDevInfo for per-AP save and delete.
     */
    private var sn = ""

    /**
     * Model string of the single AP, sent alongside sn.
     */
    private var mode = ""

    /**
     * The network being edited; replaced by the intent extra when present and never written by
     * saveWifi, which works on a copy, so its fields keep the values from before the edit.
     */
    private var wifiInfo = NewWirelessInfo()

    /**
     * One of the four OP_ constants; decides add versus edit and global versus per-AP.
     */
    private var opType = OP_ADD_GLOBAL

    /**
     * Devices picked in the chooser; when not effect-whole, saveWifi sends them and its size fills
     * the "(n)" label.
     */
    internal var selectedDev: List<WifiDevInfo> = mutableListOf()

    /**
     * True means the network applies to every device (tag 1); false means only the selected
     * devices (tag 2).
     */
    internal var isEffectWhole = true

    /**
     * Whether the advanced section is expanded; toggled by llAdvanced.
     */
    private var showAdvance = false

    /**
     * False when the old-version extra is set, when read-only, or when an edited network has
     * status 0; drives setPageEnable and the band row guards.
     */
    private var isEditable = true

    /** Set when a device in the effect range is of the "wrouter" type */
    private var hasV20 = false
    /** Set when a device in the effect range is of the "v7" or "wrouter" type */
    private var hasWRouter = false

    override fun getContentViewResId(): Int {
        return R.layout.activity_wifi_edit
    }

    override fun createPresenter(): WifiEditNewPresenter {
        return WifiEditNewPresenter(this)
    }

    /**
     * Order matters here: fields are read from the intent first, wifiInfo is defaulted per
     * operation, and only then are the views filled, so every later setter sees final values.
     */
    override fun initActivity(savedInstanceState: Bundle?) {
        intent.getStringExtra(ApDetailActivity.snKey)?.let {
            sn = it
        }
        intent.getStringExtra(ApDetailActivity.modeKey)?.let {
            mode = it
        }

        // On API 33 and above the typed getSerializableExtra overload is used; older releases fall
        // back to the untyped one with a safe cast, so a wrong type yields null and the default
        // NewWirelessInfo stays.
        isFromDetail = intent.getBooleanExtra(KEY_WIFI_FROM_DETAIL, false)
        val wifiInfoExtra = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(KEY_WIFI_INFO, NewWirelessInfo::class.java)
        } else {
            intent.getSerializableExtra(KEY_WIFI_INFO) as? NewWirelessInfo
        }
        readOnly = intent.getBooleanExtra("modeRead", false)
        // A missing KEY_WIFI_OP defaults to 1, which is OP_ADD.
        val opType = intent.getIntExtra(KEY_WIFI_OP, 1)
        this.opType = opType
        if (wifiInfoExtra != null) {
            this.wifiInfo = wifiInfoExtra
        }
        isWifiManage = (opType == OP_EDIT_GLOBAL || opType == OP_ADD_GLOBAL)
        // Per-AP screens honour the caller's band limits; global screens always allow both bands.
        canCheck24G = if (isWifiManage) true else intent.getBooleanExtra(KEY_WIFI_ENABLE24G, true)
        canCheck5G = if (isWifiManage) true else intent.getBooleanExtra(KEY_WIFI_ENABLE5G, true)
        // Example: old-version extra false and readOnly false gives isEditable true, which the
        // else branch below may still turn off.
        isEditable = !intent.getBooleanExtra(KEY_WIFI_OLD_VER, false) && !readOnly
        // New per-AP networks start at 40 clients, VLAN 1 and only the allowed bands; new global
        // networks at 40 clients, VLAN 0 and both bands; edits keep the passed values.
        when (opType) {
            OP_ADD -> {
                this.wifiInfo.max_client_num = 40
                this.wifiInfo.vlan_id = 1
                this.wifiInfo.radio = mutableListOf(
                    if (canCheck24G) 1 else 0,
                    if (canCheck5G) 1 else 0,
                    0
                )
            }
            OP_ADD_GLOBAL -> {
                this.wifiInfo.max_client_num = 40
                this.wifiInfo.vlan_id = 0
                this.wifiInfo.radio = mutableListOf(1, 1, 0)
            }
            else -> {
                // A null status leaves editability unchanged; only an explicit 0 locks the form.
                val status = this.wifiInfo.status
                if (status != null) {
                    if (status == 0) isEditable = false
                }
            }
        }
        // Normalises a null or empty radio list to three zeros so setBandCheck can read indexes 0
        // and 1.
        this.wifiInfo.radio?.let { it ->
            if (it.isEmpty()) {
                this.wifiInfo.radio = mutableListOf(0, 0, 0)
            }
        } ?: kotlin.run {
            this.wifiInfo.radio = mutableListOf(0, 0, 0)
        }
        setColor(R.color.color_white)

        // Index order here is the list order shown in the security dialog, and its labels are
        // matched as plain strings elsewhere.
        this.encryptData = mutableListOf(
            getString(R.string.wifi_edit_security_none),
            getString(R.string.wifi_edit_security_open),
            getString(R.string.wifi_edit_security_PSK),
            getString(R.string.wifi_edit_security_PSK_2),
            getString(R.string.wifi_edit_security_PSK_2_3),
            getString(R.string.wifi_edit_security_AES),
            getString(R.string.wifi_edit_security_PSK_2_RADIUS),
            getString(R.string.wifi_edit_security_802_1X_RADIUS)
        )

        // Filled before initEvent attaches input filters to the RADIUS address field.
        mBinding.radiusTextView.setEtText(this.wifiInfo.radius_ip)

        initEvent()

        mBinding.titleBarView.run {
            tvTitle.text = getString(
                if (opType == OP_EDIT || opType == OP_EDIT_GLOBAL) R.string.wifi_edit_title
                else R.string.add_ssid
            )
            btnBack.setOnClickListener {
                onBackPressedDispatcher.onBackPressed()
            }
            with(btnDelete) {
                visibility =
                    if (isAdd() || readOnly) View.GONE else View.VISIBLE
                setImageResource(R.mipmap.ic_utils_delete)
                setOnClickListener {
                    deleteCloud(isWifiManage)
                }
            }
        }

        mBinding.effectRangeView.visibility = if (isWifiManage) View.VISIBLE else View.GONE
        mBinding.effectRangeTitle.visibility = if (isWifiManage) View.VISIBLE else View.GONE

        mBinding.ssidInputView.setEtText(
            this.wifiInfo.ssid
        )
        mBinding.csvWifiPassword.setEtText(
            this.wifiInfo.passwd
        )

        // Shows the label that securityNameForIndex gives for the stored encrypt value only if
        // that label is one of encryptData; any other value falls back to the "open" label.
        mBinding.csvSafeMode.setValueText(
            if (this.encryptData.contains(
                    securityNameForIndex(
                        this.wifiInfo.encrypt,
                        mContext
                    )
                )
            ) securityNameForIndex(
                this.wifiInfo.encrypt,
                mContext
            ) else {
                getString(R.string.wifi_edit_security_open)
            }
        )

        // init = true only toggles the password field; the RADIUS fields are left alone here
        // because setShowAdvance sets their visibility when the advanced section opens.
        isShowRadiusConfig(mBinding.csvSafeMode.getValueText().toString(), true)

        // An empty stored port shows 1812, the standard RADIUS authentication port.
        mBinding.radiusPortView.setEtText(
            if (this.wifiInfo.radius_port.isEmpty()) "1812" else this.wifiInfo.radius_port
        )
        mBinding.radiusPWView.setEtText(
            this.wifiInfo.radius_pw
        )

        setBandCheck()

        setPageEnable(isEditable)

        mBinding.bandwidthEditView.setEtText(
            this.wifiInfo.max_client_num.toString()
        )
        mBinding.hideSsidSwitch.setChecked(
            this.wifiInfo.hide == 1
        )
        // The hint range matches the check on confirm: 0 to 4094 for global networks, 1 to 4094
        // per AP.
        mBinding.vlanIdEditView.etInput.hint =
            getString(R.string.wifi_edit_vlanid_tip, if (isWifiManage) 0 else 1, 4094)
        mBinding.vlanIdEditView.setEtText(
            this.wifiInfo.vlan_id.toString()
        )

        // A new global network always starts as effect-whole; an edited one is whole only when its
        // tag is 1, and its label then shows bind_dev_num.
        isEffectWhole = this.opType == OP_ADD_GLOBAL || this.wifiInfo.tag == 1
        mBinding.csvChooseDev.text = if (isEffectWhole) getString(R.string.effect_range_whole) else (getString(
            R.string.effect_range_part
        ) + "(${this.wifiInfo.bind_dev_num})")

        // Per-AP edits use the description text, every other mode the add tips; both are expected
        // to contain the wifi_getway phrase made clickable below.
        val specialText = getString(
            if (this.opType == OP_EDIT) R.string.wifi_edit_description else R.string.add_ssid_tips
        )
        val specialString = getString(R.string.wifi_getway)

        // Case-insensitive search for the phrase; its start and length bound the clickable span.
        val start_index = specialText.indexOf(specialString, 0, true)
        val specialSpannable = SpannableString(specialText)
        val end_index = start_index + specialString.length
        // Tapping the phrase opens WifiManageNewActivity; updateDrawState paints it in the theme
        // colour without the default underline.
        val clickableSpan_special: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                toNextActivity(WifiManageNewActivity::class.java)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(
                    this@WifiEditNewActivity,
                    R.color.main_theme_color
                )
                ds.isUnderlineText = false
            }
        }
        // SPAN_EXCLUSIVE_INCLUSIVE lets the span grow over text inserted at its end, which does
        // not matter for this fixed string.
        specialSpannable.setSpan(
            clickableSpan_special,
            start_index,
            end_index,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        mBinding.wifiTip.movementMethod = LinkMovementMethod.getInstance()
        mBinding.wifiTip.setText(
            specialSpannable,
            TextView.BufferType.SPANNABLE
        )
        // A highlight colour of 0 is fully transparent, so tapping the link leaves no coloured box
        // behind.
        mBinding.wifiTip.highlightColor = 0
        val specialText2 = getString(R.string.effect_range_tip)
        val specialString2 = getString(R.string.effect_range_tip2)

        val start_index2 = specialText2.indexOf(specialString2, 0, true)
        val specialSpannable2 = SpannableString(specialText2)
        val end_index2 = start_index2 + specialString2.length
        val clickableSpan_special2: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                toNextActivity(ApListActivity::class.java)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(
                    this@WifiEditNewActivity,
                    R.color.main_theme_color
                )
                ds.isUnderlineText = false
            }
        }
        specialSpannable2.setSpan(
            clickableSpan_special2,
            start_index2,
            end_index2,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        mBinding.tvEffectRangeTip.movementMethod = LinkMovementMethod.getInstance()
        mBinding.tvEffectRangeTip.setText(
            specialSpannable2,
            TextView.BufferType.SPANNABLE
        )
        mBinding.tvEffectRangeTip.highlightColor = 0

        // Submit is shown only for per-AP add or edit that can be changed; global screens rely on
        // confirmOkBtn alone.
        mBinding.tvSubmit.visibility =
            if ((this.opType == OP_ADD || this.opType == OP_EDIT) && !readOnly && isEditable) View.VISIBLE else View.GONE

        // Must run before getWifiDevNew, whose result callback writes into chooseDevLayout.
        initChooseDev()
        if (isWifiManage) {
            if (isAdd()) {
                // A new network sends a null id, empty SSID and both bands; an edit sends its id
                // and SSID with the bands already set by setBandCheck.
                presenter.getWifiDevNew(
                    WifiDevBody(null, "", 0, mutableListOf(1, 1, 0))
                )
            } else {
                presenter.getWifiDevNew(
                    WifiDevBody(
                        this.wifiInfo.id, this.wifiInfo.ssid, 0, mutableListOf(
                            if (isChecked24G) 1 else 0,
                            if (isChecked5G) 1 else 0,
                            0
                        )
                    )
                )
            }
        }
    }

    /**
     * Builds the device chooser panel; the arguments are, in order, the item layout, panel
     * placement, item binding, search, enabled filter, a selection predicate, sort order,
     * selection callback and the add flag.
     */
    private fun initChooseDev() {
        // getRealMetrics includes system bars, so heightPixels is the full screen height.
        @Suppress("DEPRECATION") windowManager.defaultDisplay.getRealMetrics(
            metrics
        )
        // The type argument ties every callback below to WifiDevInfo items.
        chooseDevLayout = ChooseDevLayout<WifiDevInfo>(
            this,
            R.layout.item_choose_dev,
            { val binding: ChooseDevPanelBinding = this
                // Runs with ChooseDevPanelBinding as receiver: the panel is added to the activity
                // at y equal to the screen height, so it starts below the visible area, and that
                // height is returned as a float.
                binding.root.y = metrics.heightPixels.toFloat()
                binding.root.addViewToActivity(this@WifiEditNewActivity)
                metrics.heightPixels.toFloat()
            },
            { helper, data ->
                val info = data.getData()
                // manage_mode 2 marks an AP-managed device, dev_status 1 an online one, and xbh is
                // simply the inverse of is_use.
                val isApManage =
                    info.manage_mode == 2
                val isOnline =
                    info.dev_status == 1
                val xbh =
                    !info.is_use
                // Unusable devices get a disabled select button and 0.4 alpha on the whole row
                // further down.
                helper.getView<View>(R.id.selectButton).setEnabled(
                    info.is_use
                )
                helper.setText(
                    R.id.devName,
                    if (info.dev_name.isEmpty()) "--" else info.dev_name
                )
                helper.setText(
                    R.id.devModel,
                    if (info.dev_mode.isEmpty()) "--" else info.dev_mode
                )
                helper.setText(
                    R.id.devMemory,
                    this@WifiEditNewActivity.getString(
                        R.string.mixdetail_dynamic_input_mem,
                        info.user_num
                    )
                )
                // Spaces are stripped from the IP, and an empty result shows "--" as for name and
                // model.
                val tempDevIp = info.dev_ip.trim().replace(" ", "")
                helper.setText(
                    R.id.tvDevIp,
                    if (tempDevIp.isEmpty()) "--" else tempDevIp
                )
                helper.setGone(
                    R.id.tvDevDefault,
                    info.bind_status
                )
                // Memory and IP share one condition (not AP-managed, online and usable), while the
                // status label uses the AP-managed-or-offline condition.
                helper.setGone(
                    R.id.devMemory,
                    !isApManage && isOnline && !xbh
                )
                helper.setGone(
                    R.id.tvDevIp,
                    !isApManage && isOnline && !xbh
                )
                // The status label reads offline first; only an online AP-managed device shows the
                // AP detail text.
                helper.setGone(
                    R.id.devStatus,
                    isApManage || !isOnline
                )
                helper.setAlpha(
                    R.id.chooseDevItemRL,
                    if (xbh) 0.4f else 1f
                )
                helper.setText(
                    R.id.devStatus,
                    if (!isOnline) this@WifiEditNewActivity.getString(R.string.mixdetail_dynamic_offline) else if (isApManage) this@WifiEditNewActivity.getString(
                        R.string.ap_detail
                    ) else ""
                )
                Glide.with(
                    mContext
                )
                    .load(
                        mApp.getVectorImage(info.dev_mode)
                    ).placeholder(
                        CommonUtils.devIconRes(info.dev_mode, info.dev_type)
                    )
                    .error(
                        CommonUtils.devIconRes(info.dev_mode, info.dev_type)
                    )
                    .into(helper.getView<ImageView>(R.id.ivDevIcon))
                // Checked state comes from the wrapper data, not from WifiDevInfo, so it survives
                // rebinding.
                helper.setChecked(R.id.selectButton, data.isChecked())
                helper.setGone(R.id.selectButton, true)
                helper.addOnClickListener(R.id.selectButton)
                helper.addOnClickListener(R.id.chooseDevItemRL)

                // Tapping the status label explains why the device is listed that way; for an
                // online device that is not AP-managed, tip and body stay empty.
                helper.getView<TextView>(R.id.devStatus).setOnClickListener {
                    val sb = StringBuffer()
                    var tip = ""
                    if (!isOnline) {
                        tip = getString(R.string.mixdetail_dynamic_offline_title)
                        sb.append(getString(R.string.device_offline_tip, info.dev_name, info.dev_mode))
                    } else if (isApManage) {
                        tip = getString(R.string.ap_detail_tip2)
                        sb.append(getString(R.string.ap_detail_tip3, info.dev_name, info.dev_mode))
                    }
                    // Colours the first occurrence of dev_name inside the message with the theme
                    // colour.
                    val resultSpan = ForegroundColorSpan(resources.getColor(R.color.main_theme_color))
                    val spannableString = SpannableStringBuilder(sb.toString())
                    val resultIndex = sb.toString().indexOf(info.dev_name)
                    spannableString.setSpan(resultSpan, resultIndex, resultIndex + info.dev_name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    showDevTip(tip, spannableString)
                }
            },
            // Search by whole name, model or IP
            initChooseDevSearchPredicate,
            // Unusable devices (is_use false) cannot be picked
            initChooseDevEnabledFilter,
            { dataItem ->
                (isAdd() || dataItem.bind_status) &&
                        (dataItem.is_use)
            },
            // Usable devices first
            { first, second ->
                compareValues(second.is_use, first.is_use)
            },
            {
                // Any confirmed selection switches the network to partial range, even if every
                // device was picked.
                isEffectWhole = false

                selectedDev = it
                mBinding.csvChooseDev.text = getString(
                    R.string.effect_range_part
                ) + "(${selectedDev.size})"
                // Restores ADJUST_RESIZE so the keyboard resizes the form again after the panel
                // closes.
                this@WifiEditNewActivity.window!!.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                )
            },
            isAdd()
        )
    }

    /**
     * Back first closes the device panel when it is open, and only leaves the screen when it is
     * already hidden.
     */
    override fun onBackPressed() {
        if (!chooseDevLayout.isHidden()) {
            chooseDevLayout.hideList()
        } else {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * radio[0] is 2.4G and radio[1] is 5G; the third slot is always written as 0 in this screen.
     */
    private fun setBandCheck() {
        // Compares to 1, so any other value, including null, reads as unchecked.
        isChecked24G = this.wifiInfo.radio?.get(0) == 1
        isChecked5G = this.wifiInfo.radio?.get(1) == 1

        with(mBinding.network24gEditView) {
            visibility =
                if (isWifiManage || canCheck24G) View.VISIBLE else View.GONE
            isSelected = isChecked24G
        }
        mBinding.ivChecked24g.visibility =
            if (isChecked24G) View.VISIBLE else View.GONE
        with(mBinding.network5gEditView) {
            visibility =
                if (isWifiManage || canCheck5G) View.VISIBLE else View.GONE
            isSelected = isChecked5G
        }

        mBinding.ivChecked5g.visibility =
            if (isChecked5G) View.VISIBLE else View.GONE
    }

    /**
     * Disabled views are dimmed to 0.4 alpha. The two band rows are only dimmed, not disabled;
     * their click handlers check isEditable instead.
     */
    private fun setPageEnable(isEnable: Boolean) {
        val views = arrayOf<View>(
            mBinding.csvSafeMode.tvValue,
            mBinding.csvWifiPassword.etInput,
            mBinding.radiusTextView.etInput,
            mBinding.radiusPWView.etInput,
            mBinding.radiusPortView.etInput,
            mBinding.csvChooseDev,
            mBinding.bandwidthEditView.etInput,
            mBinding.hideSsidSwitch.switchBtn,
            mBinding.vlanIdEditView.etInput,
            mBinding.ivChecked5g,
            mBinding.ivChecked24g
        )
        // Handled apart from the array, but given the same enabled state and alpha.
        mBinding.ssidInputView.etInput.setEnabled(isEnable)
        mBinding.ssidInputView.etInput.setAlpha(
            if (isEnable) 1.0f else 0.4f
        )
        views.forEach { view ->
            view.setEnabled(isEnable)
            view.setAlpha(
                if (isEnable) 1.0f else 0.4f
            )
        }
        mBinding.network5gEditView.setAlpha(
            if (isEnable) 1.0f else 0.4f
        )
        mBinding.network24gEditView.setAlpha(
            if (isEnable) 1.0f else 0.4f
        )
        mBinding.csvSafeMode.setEnabled(isEnable)
        // The optimisation text is hidden whenever the page is locked.
        mBinding.tvOptimization.visibility =
            if (isEnable) View.VISIBLE else View.GONE
    }

    /**
     * True for both add modes; decides create versus update calls, the delete button and the
     * dialog tips.
     */
    private fun isAdd(): Boolean {
        return opType == OP_ADD || opType == OP_ADD_GLOBAL
    }

    /**
     * Wires input filters and click handlers; called once from initActivity before the fields are
     * filled.
     */
    private fun initEvent() {
        mBinding.llAdvanced.setOnClickListener {
            setShowAdvance(!showAdvance)
        }
        // CommonUtils.emojiFilter keeps emoji out of the SSID, and 32 characters is the SSID
        // length limit.
        mBinding.ssidInputView.etInput.addInputFilters(
            CommonUtils.emojiFilter()
        )
        mBinding.ssidInputView.etInput.limitInputLength(32)
        // Filters built with createRejectMatchingFilter from a [^\x00-\x80] pattern and a
        // whitespace pattern, with a 64-character cap.
        mBinding.csvWifiPassword.etInput.addInputFilters(
            createRejectMatchingFilter("[^\\x00-\\x80]+"),
            createRejectMatchingFilter("\\s+")
        )
        mBinding.csvWifiPassword.etInput.limitInputLength(64)
        // Only reacts while the password field is visible, which is never the case in the RADIUS
        // modes.
        mBinding.csvWifiPassword.etInput.addTextChangedListener(afterTextChanged = { text ->
            // A cleared password means no encryption
            if (text.isNullOrEmpty() && mBinding.csvWifiPassword.visibility == View.VISIBLE) {
                mBinding.csvSafeMode.setValueText(getString(R.string.wifi_edit_no_password))
            }
        })

        // Listens to global layout changes of this screen to detect the soft keyboard.
        ActivityLifecycleHelper.observe(this) { _, activity ->
            if (activity is WifiEditNewActivity) {
                activity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener {
                    val rect: Rect = Rect()
                    // Visible part of the window
                    activity.window.decorView.getWindowVisibleDisplayFrame(rect)
                    val screenHeight: Int = activity.window.decorView.rootView.height
                    // Keyboard height is the part of the root view below the visible frame.
                    // Example: root 2400 px and frame bottom 1400 px gives 1000 px, above 800 px,
                    // so the scroll runs after 100 ms.
                    val keyHeight: Int = screenHeight - rect.bottom
                    // Soft keyboard shown: keep the effect range tip in view
                    if (keyHeight > screenHeight / 3) {
                        mBinding.scrollView.postDelayed({
                            mBinding.scrollView.smoothScrollTo(0, mBinding.tvEffectRangeTip.bottom)
                        },100)
                    }
                }
            }
        }

        // Both the info icon and its label open the same dialog, reusing the on-screen tip title
        // and effect range text.
        arrayOf<View>(mBinding.ivChooseDev, mBinding.tvChooseDevTip).onEach { view ->
            view.setOnClickListener {
                showConfirmDialog(this) { dialog ->
                    val binding = AddWifiDialogBinding.inflate(layoutInflater)
                    binding.tvTitle.text = mBinding.tvChooseDevTip.text
                    binding.tvContent.text = mBinding.tvEffectRangeTip.text
                    binding.btnConfirm.text = getString(R.string.ok)
                    binding.btnConfirm.setOnClickListener {
                        dialog.dismiss()
                    }
                    binding.root
                }.show()
            }
        }

        // After a pick, isShowRadiusConfig runs without init, so the RADIUS fields and password
        // swap visibility at once.
        mBinding.csvSafeMode.setOnDebounceListener { view ->
            showSafeModeDialog(view as CommonLabelSelectionView, mBinding.csvWifiPassword) { safeMode ->
                isShowRadiusConfig(safeMode)
            }
        }

        // createRejectNonMatchingFilter with ^[0-9.] limits the RADIUS address to digits and dots.
        mBinding.radiusTextView.etInput.addInputFilters(
            createRejectNonMatchingFilter("^[0-9.]")
        )

        // Five digits fit the highest port, 65535; the range itself is checked on confirm.
        mBinding.radiusPortView.etInput.limitInputLength(5)

        mBinding.radiusPortView.etInput.addInputFilters(
            createRejectMatchingFilter("[^0-9]")
        )

        mBinding.radiusPWView.etInput.addInputFilters(
            createRejectMatchingFilter("[^\\x00-\\x80]+"),
            createRejectMatchingFilter("\\s+")
        )
        mBinding.radiusPWView.etInput.limitInputLength(64)

        // Each band toggle updates the checkmark and, for global networks, reloads the device list
        // for the new band set, with a null id while adding.
        mBinding.network24gEditView.setOnClickListener {
            if (!isEditable) return@setOnClickListener
            isChecked24G = !isChecked24G
            it.isSelected = isChecked24G
            mBinding.ivChecked24g.visibility =
                if (isChecked24G) View.VISIBLE else View.GONE
            if (isWifiManage){
                presenter.getWifiDevNew(
                    WifiDevBody(
                        if (isAdd()) null else this.wifiInfo.id, this.wifiInfo.ssid, 0, mutableListOf(
                            if (isChecked24G) 1 else 0,
                            if (isChecked5G) 1 else 0,
                            0
                        )
                    )
                )
            }
        }

        // Same flow as the 2.4G row, for 5G.
        mBinding.network5gEditView.setOnClickListener {
            if (!isEditable) return@setOnClickListener
            isChecked5G = !isChecked5G
            it.isSelected = isChecked5G
            mBinding.ivChecked5g.visibility =
                if (isChecked5G) View.VISIBLE else View.GONE
            if (isWifiManage){
                presenter.getWifiDevNew(
                    WifiDevBody(
                        if (isAdd()) null else this.wifiInfo.id, this.wifiInfo.ssid, 0, mutableListOf(
                            if (isChecked24G) 1 else 0,
                            if (isChecked5G) 1 else 0,
                            0
                        )
                    )
                )
            }
        }

        // Three digits for the client limit (checked later against 1 to 128) and four for the VLAN
        // (checked later against 4094).
        mBinding.bandwidthEditView.etInput.limitInputLength(3)
        mBinding.bandwidthEditView.etInput.addInputFilters(
            createRejectMatchingFilter("[^0-9]")
        )
        mBinding.vlanIdEditView.etInput.limitInputLength(4)
        mBinding.vlanIdEditView.etInput.addInputFilters(
            createRejectMatchingFilter("[^0-9]")
        )

        // Choosing devices needs at least one band; without one, a tip is shown and the advanced
        // section opens so the bands are in view.
        mBinding.csvChooseDev.setOnClickListener {
            if (!isChecked24G && !isChecked5G) {
                DialogUtils.createTipDialog(this, "", getString(R.string.wifi_band_choose_first), "")
                    .setOnClickListener { dialog, view ->
                        if (view.id == R.id.btn_dialog_confirm) {
                            dialog.dismiss()
                        }
                    }
                    .create()
                    .show()
                setShowAdvance(true)
            } else {
                // WholeDevDialogFactory builds the content of the effect range dialog.
                showConfirmDialog(this, WholeDevDialogFactory(this)).show()
            }
        }

        // Runs all checks, shows every error at once, and only when none remain moves on to
        // showTip, which leads to saveWifi.
        mBinding.confirmOkBtn.setOnClickListener {
            // Blocks repeat submits while isClick is set.
            if (isClick) return@setOnClickListener
            // Values are read once here for validation; saveWifi reads the fields again.
            val ssid = mBinding.ssidInputView.getEtText().toString().trim()
            val password = mBinding.csvWifiPassword.getEtText().toString().trim()
            val maxClient = mBinding.bandwidthEditView.getEtText().toString().toIntOrDefault(default = 0)
            val vlanId = mBinding.vlanIdEditView.getEtText().toString()
                .toIntOrDefault(default = 1)
            val port = mBinding.radiusPortView.getEtText().toString()
                .toIntOrDefault(default = 1812)

            val ip = mBinding.radiusTextView.getEtText().toString()

            val psw = mBinding.radiusPWView.getEtText().toString()

            // Every visible field left empty gets the name-limit error; hidden fields are skipped,
            // so RADIUS fields count only in RADIUS modes.
            arrayOf(
                mBinding.ssidInputView,
                mBinding.bandwidthEditView,
                mBinding.vlanIdEditView,
                mBinding.radiusTextView,
                mBinding.radiusPortView,
                mBinding.radiusPWView
            ).forEach { view ->
                if (view.visibility == View.VISIBLE && view.etInput.text.isNullOrEmpty()) {
                    view.showError(R.string.mixdetail_network_name_limit)
                }
            }

            // An SSID of only spaces is cleared and flagged, which also keeps the SSID validator
            // below from running on it.
            if (mBinding.ssidInputView.getEtText().toString().isNotEmpty() &&
                mBinding.ssidInputView.getEtText().toString().replace(" ", "").isEmpty()
            ){
                mBinding.ssidInputView.setEtText("")
                mBinding.ssidInputView.showError(R.string.mixdetail_network_name_limit)
            }

            // Each further check runs only if the field has no error yet, so the first error shown
            // on a field stays.
            if (!mBinding.ssidInputView.hasError()) {
                if (!DetectedDataValidation.isValidSsid(
                        ssid
                    )
                ) {
                    mBinding.ssidInputView.showError(
                        R.string.device_setting_wifi_tip
                    )
                }
            }

            if (mBinding.csvWifiPassword.visibility == View.VISIBLE) {
                if (password.length != 64) {
                    // Password lengths 1 to 7 get the password tip; an empty password is allowed
                    // and treated as no password.
                    if (password.length in 1 until 8) {
                        mBinding.csvWifiPassword.showError(
                            R.string.device_setting_wifi_password_tip
                        )
                    }
                } else {
                    mBinding.csvWifiPassword.showError(
                        R.string.device_setting_wifi_password_tip
                    )
                }
            }

            if (!mBinding.radiusPortView.hasError() && mBinding.radiusPortView.visibility == View.VISIBLE) {
                // Example: 1812 passes, while 80 or an empty field defaulted to 1812 behave as
                // their values, so 80 shows the 1025 to 65535 message.
                if (port !in (1025..65535)) {
                    mBinding.radiusPortView.showErrorText(
                        getString(
                            R.string.comm_field_limit_length,
                            1025,
                            65535
                        )
                    )
                }
            }
            // DetectedDataValidation.isValidIp decides the address format; the error shows the
            // example text.
            if (!mBinding.radiusTextView.hasError() && mBinding.radiusTextView.visibility == View.VISIBLE) {
                if (!DetectedDataValidation.isValidIp(ip)) {
                    mBinding.radiusTextView.showError(
                        R.string.edit_example
                    )
                }
            }
            // At most 128 clients
            if (!mBinding.bandwidthEditView.hasError() && maxClient < 1 || maxClient > 128) {
                mBinding.bandwidthEditView.showError(
                    R.string.wifi_edit_100
                )
            }

            if (!mBinding.vlanIdEditView.hasError()) {
                // Global networks accept VLAN 0, per-AP networks start at 1; the upper bound is
                // 4094 in both. Example: VLAN 0 per AP shows "1 to 4094".
                val minVlanId = if (isWifiManage) 0 else 1
                if (vlanId < minVlanId || vlanId >= 4095) {
                    mBinding.vlanIdEditView.showErrorText(
                        getString(
                            R.string.scope_dialog_scopeValue,
                            minVlanId,
                            4094
                        )
                    )
                }
            }

            // Fields whose errors count toward blocking the save.
            val tipList = mutableListOf(
                mBinding.ssidInputView,
                mBinding.csvWifiPassword,
                mBinding.bandwidthEditView,
                mBinding.vlanIdEditView,
                mBinding.radiusTextView,
                mBinding.radiusPWView,
                mBinding.radiusPortView
            )

            // Having no band selected also blocks the save, and a warning for it is shown below.
            var hasError = tipList.any {
                it.hasError()
            } ||
                    (!isChecked24G && !isChecked5G)

            // A global network set to partial range with an enabled chooser needs at least one
            // selected device.
            if (isWifiManage && !isEffectWhole && mBinding.csvChooseDev.isEnabled && CommonUtils.isCollectionEmpty(
                    selectedDev
                )
            ) {
                ToastUtils2.showWarning(R.string.effect_range_error)
                hasError = true
            }
            if (!isChecked24G && !isChecked5G) {
                ToastUtils2.showWarning(R.string.wifi_band_all_check_tip)
                hasError = true
            }
            // Mirrors the text watcher: an empty visible password sets the security label to "no
            // password" before returning.
            if (mBinding.csvWifiPassword.getEtText().length == 0 &&
                mBinding.csvWifiPassword.visibility == View.VISIBLE
            ) {
                mBinding.csvSafeMode.setValueText(
                    getString(R.string.wifi_edit_no_password)
                )
            }
            if (hasError) return@setOnClickListener

            // A VLAN change only matters for global networks; it adds the "vlantip" page.
            val vlanIdChange = vlanId != this.wifiInfo.vlan_id && isWifiManage

            // Reset before each scan. When the range is whole every listed device counts,
            // otherwise only checked ones.
            hasWRouter = false
            hasV20 = false
            for (item in chooseDevLayout.getItemInfos()){
                if (item.isChecked() || this@WifiEditNewActivity.isEffectWhole){
                    if (item.getData().dev_type == "v7" || item.getData().dev_type == "wrouter"){
                        hasWRouter =true
                        if (item.getData().dev_type == "wrouter"){
                            hasV20 = true
                        }
                    }
                }
            }

            // SSID change is flagged only for a network whose first_nw is true.
            val ssidChanged = this.wifiInfo.first_nw == true && ssid != this.wifiInfo.ssid
            showTip(vlanIdChange, vlanId, ssidChanged)
        }
    }

    /**
     * Opens the security picker with the current label preselected (indexOf gives -1 if it is not
     * in the list) and reports the picked label through onChoose.
     */
    private fun showSafeModeDialog(
        view: CommonLabelSelectionView,
        viewPass: CommonLabelSelectionView,
        onChoose: (String) -> Unit
    ) {
        // Hides the keyboard so it does not sit over the dialog.
        CommonUtils.hideKeyboard(this)
        val dialog = SelectDialog(
            this,
            encryptData,
            true,
            encryptData.indexOf(view.getValueText())
        )
        dialog.setTitle(getString(R.string.setting_module_securemode_title))
        dialog.setShowSearch(false)
        dialog.setCancelable(false)
        dialog.setOnItemSelected { _, _, str ->
            if (str == getString(R.string.wifi_edit_security_none)) {
                viewPass.setEtText("")
            }
            view.setValueText(str)
            onChoose(str)
            dialog.dismiss()
        }
        dialog.setOnDismissListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Collects notice keys in display order and shows them as pages of one dialog; the save
     * happens only on the last page or directly when the list is empty.
     */
    private fun showTip(vlanIdChanged: Boolean, vlanId: Int, ssidChange: Boolean){
        val list = mutableListOf<String>()
        // RADIUS modes add "encypt_wpa"; otherwise a "wrouter" device in range with the PSK label
        // adds "encypt_v20".
        if (isShowSafeModeTip(mBinding.csvSafeMode.getValueText().toString())){
            list.add("encypt_wpa")
        }else if (hasV20 && mBinding.csvSafeMode.getValueText().toString() == getString(R.string.wifi_edit_security_PSK)){
            list.add("encypt_v20")
        }

        // Counts selected bands, 1 or 2, for the v7 notice and its wording.
        var freqCount = 0
        if (isChecked24G) freqCount += 1
        if (isChecked5G) freqCount += 1
        // Example: a "v7" device in range with VLAN 10 and both bands adds "v7tip", and getTip
        // then picks the two-band VLAN text.
        if (hasWRouter && (vlanId != 0 || freqCount == 1)) {
            list.add("v7tip")
        }
        // The VLAN notice is left out when the "encypt_v20" page is present.
        if (!list.contains("encypt_v20")){
            if (vlanIdChanged) {
                list.add("vlantip")
            }
        }
        if (ssidChange) {
            list.add("nettip")
        }

        // Edits started from a detail screen end with a page that names the effect range.
        if (isFromDetail && !isAdd()){
            list.add("detailtip")
        }

        // Example: RADIUS mode, changed VLAN on a global network and a "v7" device with VLAN 10
        // gives encypt_wpa, v7tip, vlantip: three pages.
        if (list.size > 0){
            // Current page, shared by both buttons below.
            var index = 0
            showCustomDialog(
                this,
                Gravity.CENTER
            ) { dialog ->
                val margin = RenrorexApplication.getInstance().resources.displayMetrics.density * 24f + 0.5f
                val binding = DialogWifiEncypTipBinding.inflate(layoutInflater)
                binding.clBg.setBackgroundResource(R.drawable.bg_white_rounded_corner_shape)
                binding.clBg.setMarginsPx(margin, margin, 0f, 0f)
                binding.tvTitle.text = getString(R.string.prompt)
                // getTip turns the key into text, using the VLAN and band count for "v7tip".
                binding.tvContent.text = getTip(list[index], vlanId, freqCount)

                binding.btnConfirm.text = if (index == list.size - 1) {
                    getString(R.string.confirm)
                } else {
                    getString(R.string.wifi_encryp_dialog_next)
                }

                // On the first page the back button is disabled and fully transparent.
                binding.btnCancel.isEnabled = index != 0
                binding.btnCancel.background = GradientDrawable().apply {
                    cornerRadius = margin
                    setColor(Color.WHITE)
                    setStroke(0, Color.WHITE)
                }

                binding.btnCancel.alpha = if (index == 0) 0f else 1f

                binding.btnConfirm.background = GradientDrawable().apply {
                    cornerRadius = margin
                    setColor(Color.parseColor(if (index == 0) "#FFC16D" else "#494D5A"))
                    setStroke(0, Color.WHITE)
                }

                // Next moves forward and repaints text and colours; on the last page it saves and
                // closes.
                binding.btnConfirm.setOnDebounceListener {
                    index++
                    if (index < list.size){
                        binding.btnConfirm.background = GradientDrawable().apply {
                            cornerRadius = margin
                            setColor(Color.parseColor(if (index == 0) "#FFC16D" else "#494D5A"))
                            setStroke(0, Color.WHITE)
                        }

                        binding.tvContent.text = getTip(list[index], vlanId, freqCount)

                        binding.btnConfirm.text = if (index == list.size - 1) {
                            getString(R.string.confirm)
                        } else {
                            getString(R.string.wifi_encryp_dialog_next)
                        }
                        binding.btnCancel.isEnabled = index != 0
                        binding.btnCancel.alpha = if (index == 0) 0f else 1f
                    } else {
                        saveWifi()
                        dialog.dismiss()
                    }
                }
                // Back steps one page and refreshes the page the same way.
                binding.btnCancel.setOnDebounceListener {
                    index--
                    if (index >= 0){
                        binding.btnConfirm.background = GradientDrawable().apply {
                            cornerRadius = margin
                            setColor(Color.parseColor(if (index == 0) "#FFC16D" else "#494D5A"))
                            setStroke(0, Color.WHITE)
                        }
                        binding.tvContent.text = getTip(list[index], vlanId, freqCount)
                        binding.btnConfirm.text = if (index == list.size - 1) {
                            getString(R.string.confirm)
                        } else {
                            getString(R.string.wifi_encryp_dialog_next)
                        }
                        binding.btnCancel.isEnabled = index != 0
                        binding.btnCancel.alpha = if (index == 0) 0f else 1f
                    }
                }
                binding.root
            }.show()
        }else{
            saveWifi()
        }
    }

    /**
     * Builds the request from a copy of wifiInfo and the current form, so the held wifiInfo keeps
     * its earlier values.
     */
    fun saveWifi(){
        // Locks the confirm button until setWifiInfoFailed resets it.
        isClick = true
        showSavingConfigDialog()
        val wifiInfoTemp = this.wifiInfo.copy()
        val ssid = mBinding.ssidInputView.getEtText().toString().trim()
        val password = mBinding.csvWifiPassword.getEtText().toString().trim()
        val maxClient = mBinding.bandwidthEditView.getEtText().toString().toIntOrDefault(default = 0)
        val vlanId = mBinding.vlanIdEditView.getEtText().toString()
            .toIntOrDefault(default = 1)

        // The port is sent as text; an empty field becomes "1812".
        val port = mBinding.radiusPortView.getEtText().toString()
            .toIntOrDefault(default = 1812).toString()

        val ip = mBinding.radiusTextView.getEtText().toString()

        val psw = mBinding.radiusPWView.getEtText().toString()

        // Status and type are always sent as 1 together with the current manage mode as
        // project_id.
        wifiInfoTemp.project_id = NetworkHelper.instance.manageMode
        wifiInfoTemp.radio = mutableListOf(
            if (isChecked24G) 1 else 0,
            if (isChecked5G) 1 else 0,
            0
        )
        wifiInfoTemp.ssid = ssid
        wifiInfoTemp.encrypt = securityToIndex(mBinding.csvSafeMode.getValueText().toString(), mContext)
        wifiInfoTemp.hide = if (mBinding.hideSsidSwitch.isChecked()) 1 else 0
        wifiInfoTemp.passwd = password
        wifiInfoTemp.vlan_id = vlanId
        wifiInfoTemp.max_client_num = maxClient
        wifiInfoTemp.radius_ip = ip
        wifiInfoTemp.radius_port = port
        wifiInfoTemp.radius_pw = psw
        wifiInfoTemp.status = 1
        wifiInfoTemp.type = 1
        // Global networks use create or update with the device list and tag; per-AP networks use
        // add or update with the AP's NewDevInfo.
        if (isWifiManage) {
            // Holds the selected devices only in partial range; a whole-range save sends it empty.
            val excludeList = ArrayList<NewDevInfo>()
            if (!isEffectWhole) {
                selectedDev.forEach {
                    excludeList.add(NewDevInfo(it.sn, it.dev_type, it.dev_mode, ""))
                }
            }
            // bind_dev_num is the selection size even when the range is whole.
            wifiInfoTemp.bind_dev_num = selectedDev.size
            // tag 1 marks whole range, tag 2 partial, matching the check in initActivity.
            wifiInfoTemp.tag = if (isEffectWhole) 1 else 2
            presenter.run {
                val wirelessInfos = mutableListOf<NewWirelessInfo>()
                wirelessInfos.add(wifiInfoTemp)
                val body = NewWirelessCreate(excludeList, wirelessInfos, wifiInfoTemp.tag)
                val isAdd = isAdd()
                if (isAdd) createNewWirelessInfo(body) else updateNewWireless(body)
            }
        } else {
            // A new per-AP network gets idx of three -1 entries; edits keep their idx.
            if (isAdd()) {
                mutableListOf(-1, -1, -1).let {
                    wifiInfoTemp.idx = it
                }
            }
            // The device type is always "ap" on this path.
            val dev = NewDevInfo(sn, "ap", mode, "")
            val wirelessInfo = mutableListOf<NewWirelessInfo>()
            wirelessInfo.add(wifiInfoTemp)
            val body = NewSingleWirelessBody(dev, wirelessInfo)

            val isAdd = isAdd()

            presenter.run {
                if (isAdd) addDevWifi(body) else devWifiUpdateNew(body)
            }
        }

    }

    /**
     * Maps a notice key from showTip to its text; unknown keys give an empty string.
     */
    fun getTip(
        tip: String,
        vlanId: Int,
        freqCount: Int
    ): String{
        when(tip){
            "v7tip" ->{
                // vlanId not 0 with two bands gives the v7 text, with one band content3; VLAN 0
                // reaches here only with one band and gives v7_2.
                return if (vlanId != 0 && freqCount != 1){
                    getString(R.string.wifi_encryp_dialog_content_v7)
                }else if (vlanId != 0) {
                    getString(R.string.wifi_encryp_dialog_content3)
                } else {
                    getString(R.string.wifi_encryp_dialog_content_v7_2)
                }
            }
            "nettip" -> {
                return getString(R.string.wifi_encryp_dialog_content_net)
            }
            "encypt_v20" -> {
                return getString(R.string.wifi_encryp_dialog_content_v20)
            }
            "encypt_wpa" -> {
                return getString(R.string.wifi_encryp_dialog_content)
            }
            "vlantip" -> {
                return getString(R.string.ap_detail_tip6)
            }
            "detailtip" -> {
                // The detail page names either the whole range or the number of selected devices.
                return if (isEffectWhole){
                    getString(R.string.wifi_edit_tip2)
                }else{
                    getString(R.string.wifi_edit_tip3,selectedDev.size)
                }
            }
            else ->{
                return ""
            }
        }

    }

    /**
     * Expands or collapses the advanced fields and updates the label and arrow.
     */
    private fun setShowAdvance(showAdvance: Boolean) {
        this@WifiEditNewActivity.showAdvance = showAdvance
        mBinding.tvMore.text =
            if (showAdvance) getString(R.string.wifi_edit_fewer_options) else getString(
                R.string.more_settings
            )
        mBinding.imgArrow.setImageResource(
            if (showAdvance) R.mipmap.illustration_arrows_down_normal else R.mipmap.illustration_arrows_normal
        )

        // The RADIUS fields are in this group, so opening it makes them visible in every mode
        // until the step below corrects them.
        arrayOf<View>(mBinding.csvSafeMode, mBinding.csvAdvancedOption, mBinding.vlanIdEditView,
            mBinding.bandwidthEditView, mBinding.hideSsidSwitch, mBinding.radiusPortView,
            mBinding.radiusPWView, mBinding.radiusTextView).onEach { view ->
            view.visibility = if (showAdvance) View.VISIBLE else View.GONE
        }

        // Re-applies the security mode so non-RADIUS modes hide the RADIUS fields again.
        if (mBinding.csvSafeMode.visibility == View.VISIBLE){
            isShowRadiusConfig(mBinding.csvSafeMode.getValueText().toString())
        }

        // The effect range tip follows the section only on global screens.
        if (isWifiManage) {
            mBinding.tvEffectRangeTip.visibility = if (showAdvance) View.VISIBLE else View.GONE
        }
    }

    private fun isRadiusConfig(encryp: String): Boolean{
        return encryp == "wpa" || encryp == "wpa2"
    }

    private fun isShowSafeModeTip(valueText: String): Boolean = valueText == getString(R.string.wifi_edit_security_PSK_2_RADIUS) ||
            valueText == getString(R.string.wifi_edit_security_802_1X_RADIUS)

    /**
     * Shows the password for the six non-RADIUS labels and the RADIUS fields for the two RADIUS
     * labels; any other label, such as the "no password" text, changes nothing.
     */
    internal fun isShowRadiusConfig(encryp: String, init: Boolean = false){
        if ((encryp == getString(R.string.wifi_edit_security_none))
            || (encryp == getString(R.string.wifi_edit_security_open))
            || (encryp == getString(R.string.wifi_edit_security_PSK))
            || (encryp == getString(R.string.wifi_edit_security_PSK_2))
            || (encryp == getString(R.string.wifi_edit_security_PSK_2_3))
            || (encryp == getString(R.string.wifi_edit_security_AES))
        ){
            mBinding.csvWifiPassword.visibility = View.VISIBLE
            // With init the RADIUS fields keep their current visibility.
            if (!init) {
                mBinding.radiusPortView.visibility = View.GONE
                mBinding.radiusPWView.visibility = View.GONE
                mBinding.radiusTextView.visibility = View.GONE
            }
        }else if((encryp == getString(R.string.wifi_edit_security_PSK_2_RADIUS))
            || (encryp == getString(R.string.wifi_edit_security_802_1X_RADIUS))
        ){
            // RADIUS modes authenticate by server, so the password field is hidden and its checks
            // skip it.
            mBinding.csvWifiPassword.visibility = View.GONE
            if (!init) {
                mBinding.radiusPortView.visibility = View.VISIBLE
                mBinding.radiusPWView.visibility = View.VISIBLE
                mBinding.radiusTextView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * A null list keeps the current items, but selection and label are still refreshed.
     */
    override fun getWirelessDevListSuccess(dataInfo: List<WifiDevInfo>?) {
        if (dataInfo != null) {
            chooseDevLayout.updateItems(dataInfo)
        }
        // Syncs selectedDev with the items checked in the chooser.
        selectedDev = chooseDevLayout.getCheckedItems()
        hasWifiDev = dataInfo != null && dataInfo.isNotEmpty()
        mBinding.csvChooseDev.text =
            if (isEffectWhole) getString(R.string.effect_range_whole) else (getString(R.string.effect_range_part) + "(${selectedDev.size})")
    }

    /**
     * Hides the progress dialog and logs the code; the screen stays open.
     */
    override fun deleteFailed(code: Int) {
        hideConfigDialog()
        Logger.e("deleteFailed:$code")
    }

    /**
     * Closes the screen 1.5 s after the success toast.
     */
    override fun deleteWifiSuccess() {
        hideConfigDialog()
        ToastUtils2.showSuccess(R.string.scene_toast_delete_success)
        delayFinish(1500L)
    }

    /**
     * Resets isClick so the user can submit again.
     */
    override fun setWifiInfoFailed(code: Int) {
        isClick = false
        hideConfigDialog()
        // The code is offset by 10000; example: 10135 gives 135, which closes the screen after 1.5
        // s.
        val errorCode = code - 10000
        if (errorCode == 135 || errorCode == 136 || errorCode == 414) {
            delayFinish(1500L)
        }
        // Per-AP saves with code 102 show the mesh warning and close.
        if (!isWifiManage && errorCode == 102) {
            ToastUtils2.showWarning(R.string.easymesh_warn_mesh)
            delayFinish(1500L)
        }

        Logger.e("setWifiInfoFailed:$code")
    }

    /**
     * Returns the new SSID to the caller only for whole-range networks, then closes after 1.5 s.
     */
    override fun setWifiInfoSuccess() {
        hideConfigDialog()
        ToastUtils2.showSuccess(
            R.string.device_setting_wifi_save_success
        )
        if (isEffectWhole){
            val intent = Intent()
            intent.putExtra(KEY_WIFI_SSID, mBinding.ssidInputView.getEtText().toString().trim())
            setResult(RESULT_OK, intent)
        }
        delayFinish(1500L)
    }

    /**
     * Shows a one-button dialog with a title and a styled message, as used by the device status
     * labels.
     */
    fun showDevTip(title: String, tip: SpannableStringBuilder){
        showCustomDialog(
            this,
            Gravity.CENTER
        ) { dialog ->
            val binding = AddWifiDialogBinding.inflate(layoutInflater)
            binding.clBg.setBackgroundResource(R.drawable.bg_white_rounded_corner_shape)
            // Side margins are 24 dp in pixels, as in showTip.
            binding.clBg.setMarginsPx(
                RenrorexApplication.getInstance().resources.displayMetrics.density * 24f + 0.5f,
                RenrorexApplication.getInstance().resources.displayMetrics.density * 24f + 0.5f,
                0f,
                0f
            )
            binding.tvTitle.text = title
            binding.tvContent.text = tip

            binding.btnConfirm.text = getString(R.string.ok)
            binding.btnConfirm.setOnClickListener {
                dialog.dismiss()
            }
            binding.root
        }.show()
    }

    /**
     * Intent keys and operation codes shared with callers; OP_ values are what KEY_WIFI_OP
     * carries.
     */
    companion object {
        const val KEY_WIFI_OP = "key_wifi_op"
        const val KEY_WIFI_INFO = "key_wifi_info"
        const val KEY_WIFI_FROM_DETAIL = "key_wifi_from_detail"
        const val OP_EDIT = 0
        const val OP_ADD = 1
        const val OP_EDIT_GLOBAL = 2
        const val OP_ADD_GLOBAL = 3
        const val KEY_WIFI_SSID = "key_wifi_ssid"
        const val KEY_WIFI_ENABLE24G = "key_wifi_enable24g"
        const val KEY_WIFI_ENABLE5G = "key_wifi_enable5g"
        const val KEY_WIFI_OLD_VER = "key_wifi_old_ver"
    }
    /**
     * Asks before deleting, with text chosen by main network, global range or per-AP, and the SSID
     * shown in the theme colour.
     */
    private fun deleteCloud(isWifiManage: Boolean) {
        val sb = StringBuffer()
        // A main network (first_nw true) always gets the main-network warning.
        if (this.wifiInfo.first_nw == true){
            sb.append(getString(R.string.delete_main_wifi, wifiInfo.ssid))
        }else{
            if (isWifiManage){
                if (wifiInfo.tag == 1) {
                    sb.append(getString(R.string.confirm_delete_ssid, wifiInfo.ssid))
                } else {
                    // The partial-range text receives bind_dev_num twice.
                    sb.append(getString(R.string.confirm_delete_global_ssid, this.wifiInfo.ssid, this.wifiInfo.bind_dev_num, this.wifiInfo.bind_dev_num))
                }
            }else{
                sb.append(getString(R.string.confirm_delete_ap_ssid, wifiInfo.ssid))
            }
        }
        // Colours the first occurrence of the SSID in the message.
        val resultSpan = ForegroundColorSpan(resources.getColor(R.color.main_theme_color))
        val spannableString = SpannableStringBuilder(sb.toString())
        val resultIndex = sb.toString().indexOf(wifiInfo.ssid)
        spannableString.setSpan(resultSpan, resultIndex, resultIndex + wifiInfo.ssid.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        showCustomDialog(this, Gravity.CENTER) { dialog ->
            val binding = DeleteCloudDialogBinding.inflate(layoutInflater)
            binding.clBg.setBackgroundResource(R.drawable.bg_white_rounded_corner_shape)
            binding.clBg.setMarginsPx(
                RenrorexApplication.getInstance().resources.displayMetrics.density * 24f + 0.5f,
                RenrorexApplication.getInstance().resources.displayMetrics.density * 24f + 0.5f,
                0f,
                0f
            )
            binding.tvTitle.text = getString(R.string.cloud_setting_system_delete)
            binding.tvContent.text = spannableString
            // Networks with setTiming also show the timing note.
            if (wifiInfo.setTiming){
                binding.tvTiming.visibility = View.VISIBLE
                binding.tvTiming.text = getString(R.string.confirm_delete_wifi_timing)
            }

            binding.btnConfirm.text = getString(R.string.delete)
            binding.btnConfirm.setOnClickListener {
                // Global networks are deleted by id, 0 when null; per-AP networks send the AP and
                // this network with a third argument of 1.
                if (this.isWifiManage){
                    presenter.deleteCloudWifi(this.wifiInfo.id ?: 0)
                }else{
                    presenter.devWifiDelNew(NewSingleWirelessBody(NewDevInfo(sn, "ap", mode, null), mutableListOf<NewWirelessInfo>().apply { add(wifiInfo) }, 1))
                }
                dialog.dismiss()
            }
            binding.btnCancel.text = getString(R.string.cancel)
            binding.btnCancel.setOnClickListener {
                dialog.dismiss()
            }
            binding.root
        }.show()
    }
}
