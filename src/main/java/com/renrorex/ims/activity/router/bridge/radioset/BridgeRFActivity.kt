/*
 * Lets the user view and edit one bridge radio's settings: on/off, network mode, bandwidth,
 * channel, power, country, DFS and advanced switches. initActivity fills the form from the
 * intent's RfRule and SupportFunRes and asks the presenter for channel data. onDataLoaded then
 * stores the allowed widths, channels and power ranges and reconciles the form with them. The
 * pickers read that state to build their choices, and changes cascade from network mode to
 * bandwidth to channel. Save reads the form back into a BridgeRfBody. Until onDataLoaded runs,
 * countryCode is empty and the lists are empty, so pickers opened early offer nothing.
 */
package com.renrorex.ims.activity.router.bridge.radioset

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.renrorex.ims.R
import com.renrorex.ims.activity.router.microdetail.radio.CountryAreaActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.BridgeRfBody
import com.renrorex.ims.network.bean.RadioChannelBean
import com.renrorex.ims.network.bean.RfRule
import com.renrorex.ims.network.bean.SupportFunRes
import com.renrorex.ims.widget.SelectDialog
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityBridgeRfBinding
import log.Logger
import app.util.toIntOrDefault
import java.io.Serializable

/**
 * Acts as the view for BridgeRFPresenter: getChannelInfo answers through onDataLoaded or
 * onChannelFailed, and setBridgeRf answers through setSuccess or onConfigFailed.
 */
class BridgeRFActivity : BaseActivity<BridgeRFPresenter>(),
    BridgeRFView {
    /**
     * Request code for the country picker; onActivityResult handles only this value.
     */
    private val requestCode = 0x65 //country

    /**
     * Saved settings passed in under "bridgeRf"; the form and power slider start from it, and its
     * country_code seeds countryCode.
     */
    private var rfRule: RfRule? = null
    private var serialNumber = ""
    /**
     * False when the intent's "currentMode" is not 1, which dims and disables the basic radio
     * fields.
     */
    private var isRouter = true
    /**
     * Per-radio entries from the channel data. Entry 0 serves radio 1 and entry 1 serves radio 2,
     * giving the network modes, extra width limits and power range.
     */
    private var powerInfo: List<RadioChannelBean.PowerInfo>? = null

    /**
     * 1 or 2, taken from cpe_wifi_radio. It picks channel_map_1 or channel_map_2 and the powerInfo
     * entry, and is sent as radioIndex - 1.
     */
    private var radioIndex = 1
    /**
     * Per-country width and channel tables from onDataLoaded. Keys of channel_map_1/2 are widths
     * and values are channel strings; it stays empty if loading fails.
     */
    private var supportBandWidth: List<RadioChannelBean.BandwidthChannel> = ArrayList()
    /**
     * Mirrors the DFS switch. When true, DFS channels for the width are added to the channel
     * lists.
     */
    private var dfsSwitchEnable = false

    // 网络模式 -> 支持的频宽
    private var mapV11To5: Map<String, List<Int>>? = null

    /**
     * Country the width and channel lists are filtered by. It is set in onDataLoaded and changed
     * by the country picker.
     */
    private var countryCode: String = ""

    /**
     * Set from dfs_support; with a non-CN country it decides whether the DFS row is shown.
     */
    private var dfsSupport = false //dfs
    /**
     * The first access inflates the layout and also calls setContentView, so any use of binding
     * attaches the view.
     */
    private val binding: ActivityBridgeRfBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityBridgeRfBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }

    }


    override fun createPresenter(): BridgeRFPresenter {
        return BridgeRFPresenter(this)
    }


    override fun getContentViewResId(): Int {
        return R.layout.activity_bridge_rf
    }

    /**
     * Order matters: the form is filled from the intent, enabled or dimmed, given listeners, and
     * only then is channel data requested.
     */
    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.color_w)
        rfRule = intent.getSerializableExtra("bridgeRf") as RfRule?
        serialNumber = intent.getStringExtra("sn").toString()
        val bridgeSupport = intent.getSerializableExtra("bridgeSupport") as SupportFunRes?

        val currentMode = intent.getIntExtra("currentMode", 1)
        // The "currentMode" extra defaults to 1, so a missing extra counts as router mode.
        isRouter = currentMode == 1


        binding.toolbar.apply {
            tvTitle.setText(R.string.items_radio_settings)
            ivBack.setOnClickListener {
                onBackPressedDispatcher.onBackPressed()
            }
        }

        rfRule?.apply {
            binding.csvRadioEnable.setChecked(radioenable == 1)
            binding.csvNetMode.setValueText(net_mode_str)


            // Channel 0 means auto. With real_channel 36 it reads "Auto(36)", and with both 0 just
            // "Auto". Later parsing turns any text containing the auto word back into 0.
            binding.csvChannel.setValueText(if (channel == 0 && real_channel == 0) {
                getString(R.string.common_auto)
            } else if (channel == 0) {
                getString(R.string.common_auto) + "(" + real_channel + ")"
            } else {
                channel.toString()
            })
            // Same scheme for width: bandwidth 0 with real_bandwidth 80 reads "Auto(80MHz)", and a
            // fixed 40 reads "40MHz".
            binding.csvBandwidth.setValueText(if (bandwidth == 0 && real_bandwidth == 0) {
                getString(R.string.common_auto)
            } else if (bandwidth == 0) {
                getString(R.string.common_auto) + "(" + real_bandwidth + "MHz)"
            } else {
                "${bandwidth}MHz"
            })

            // Set before the slider's range is known; onDataLoaded later sets min, max and value
            // again.
            binding.ssvPower.value = power.toFloat()

            binding.csvDfs.setChecked(dfs == 1)
            binding.csvTransparent.setChecked(transparent == 1)
            binding.csvIpMax.setChecked(ip_max == 1)
        }

        // The advanced block is hidden only when neither IP-max nor transparent is supported.
        // Without a SupportFunRes, radioIndex stays 1.
        bridgeSupport?.apply {
            dfsSupport = dfs_support == 1
            binding.csvIpMax.visibility = if (ip_max_support == 1) View.VISIBLE else View.GONE
            binding.csvTransparent.visibility = if (transparent_support == 1) View.VISIBLE else View.GONE

            binding.llAdvanced.visibility =
                if (ip_max_support == 1 || transparent_support == 1) View.VISIBLE else View.GONE
            radioIndex = cpe_wifi_radio
        }

        binding.tvRadioType.text = getString(if (radioIndex == 1) R.string.bridge_lan else R.string.bridge_wan)

        // Only the basic fields are dimmed. The DFS, transparent, IP-max switches and the save
        // button keep working in either mode.
        setFormEnabled(isRouter)

        bindListeners()

        // Starts loading, which ends in onDataLoaded or onChannelFailed.
        presenter.getChannelInfo(serialNumber)
    }

    /**
     * Disabling sets alpha 0.4 on the country row and each listed view and blocks sliding on the
     * power slider; enabling restores alpha 1.
     */
    private fun setFormEnabled(enable: Boolean) {
        with(binding) {
            val singleLineViews = listOf(
                csvNetMode,     // 网络模式
                csvBandwidth,     // 频道宽度
                csvChannel,     // 工作频道
                tvPowerLabel,     // 发射功率标签
                csvRadioEnable.tvLabel, // 无线开关标签
                ssvPower,     // 发射功率
                csvRadioEnable.switchBtn      // 无线开关
            )
            // 颜色处理
            val alpha = if (enable) 1f else 0.4f

            // 国家或地区
            csvCountry.isEnabled = enable
            csvCountry.alpha = alpha
            singleLineViews.forEach {
                it.isEnabled = enable
                it.alpha = alpha
            }
            // The slider also needs enableSlide, because isEnabled on it does not stop sliding.
            binding.ssvPower.enableSlide = enable

        }

    }

    /**
     * Wires the pickers. A new net mode runs updateWidthChannelDialog, and a new width or DFS
     * toggle runs updateWorkChannelDialog, so each choice stays inside the next list.
     */
    private fun bindListeners() {
        binding.csvCountry.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("country", countryCode)
            bundle.putBoolean("is_ap", false)
            // Passes the whole width/channel table and the current country to CountryAreaActivity;
            // its reply comes back in onActivityResult.
            bundle.putSerializable("list_v7", supportBandWidth as Serializable)
            toNextActivityForResult(CountryAreaActivity::class.java, bundle, requestCode)
        }

        //宽度
        binding.csvBandwidth.setOnClickListener {
            //当前网络模式支持的频宽
            val w =
                mapV11To5?.get(binding.csvNetMode.valueText)
            //支持的频宽
            val localSup = mutableListOf<Int>()
            // Only the first entry whose country matches is used. Its width keys for this radio
            // become the local widths; with no match the list stays empty.
            for (item in supportBandWidth) {
                if (TextUtils.equals(item.country_code, countryCode)) {
                    localSup.addAll(if (radioIndex == 1) item.channel_map_1.keys else item.channel_map_2.keys)
                    break
                }
            }

            //当前支持的频宽
            val s = if (powerInfo.orEmpty().isNotEmpty()) {
                // Picks the comma-separated band_width of this radio's powerInfo entry. A missing
                // entry gives "", which yields no extra limit.
                if ((powerInfo?.size ?: 0) > 0 && radioIndex == 1) {
                    powerInfo!![0].band_width
                } else {
                    if ((powerInfo?.size ?: 0) > 1 && radioIndex == 2) {
                        powerInfo!![1].band_width
                    } else {
                        ""
                    }
                }
            } else {
                ""
            }
            // Example: w = [0,20,40,80] for the mode, local widths [20,40,80,160] give [20,40,80].
            // A band_width of "20,40" then narrows that to [20,40]. An empty local list always
            // gives an empty picker.
            var currentSup =
                s.split(",").filter { it.isNotEmpty() }.map { item -> item.toIntOrDefault() }
            //本地精简后的
            var validWidth = (w ?: emptyList()).intersect(localSup).toMutableList()
            //当前支持的
            if (currentSup.isNotEmpty()) {
                // This narrowing applies only when band_width listed something, so an empty string
                // keeps the mode-and-country result.
                validWidth = validWidth.intersect(currentSup).toMutableList()
            }

            val list = (validWidth ?: emptyList()).sorted()
            val bandWidthList = ArrayList<String>()
            list.forEach { item ->
                if (item == 0) {
                    bandWidthList.add(getString(R.string.common_auto))
                } else {
                    bandWidthList.add(item.toString() + "MHz")
                }
            }
            // Any "Auto(...)" value is looked up as the plain auto entry. A value not in the list
            // gives -1.
            val current = bandWidthList.indexOf(
                if (binding.csvBandwidth.valueText.contains(getString(R.string.common_auto)))
                    getString(R.string.common_auto) else binding.csvBandwidth.valueText.toString()
            )

            val dialog = SelectDialog(
                this,
                bandWidthList,
                true,
                current
            )
            dialog.setTitleText(this@BridgeRFActivity.getString(R.string.network_mode))
            dialog.setConfirmEnabled(false)
            dialog.setOutsideCancelable(false)
            dialog.setOnCancelClickListener {
                dialog.dismissDialog()
            }
            // Picking a width at once re-checks the channel, which may reset it to the first
            // channel allowed for that width.
            dialog.setOnItemSelectedListener { _, _, mBean ->
                this.binding.csvBandwidth.setValueText(mBean)
                updateWorkChannelDialog()
                dialog.dismissDialog()
            }
            dialog.showDialog()
        }

        //dfs
        binding.csvDfs.switchBtn.setOnClickListener {
            // Reads the switch state after the click, then drops a channel that is no longer
            // allowed.
            dfsSwitchEnable = binding.csvDfs.isChecked()
            updateWorkChannelDialog()
        }

        //信道
        binding.csvChannel.setOnClickListener {

            // The current channel as a number, with auto as 0, used only to find the preselected
            // row.
            val curValue = if (binding.csvChannel.valueText.contains(getString(R.string.common_auto)))
                0 else binding.csvChannel.valueText.toString().toIntOrDefault(0)

            var channels: MutableList<Int> = ArrayList()
            val wv = binding.csvBandwidth.valueText.toString().replace("MHz", "").toIntOrDefault(0)
            // Same lookup as updateWorkChannelDialog: the width from the bandwidth text picks this
            // radio's channel list, plus DFS channels when the switch is on. An unknown width or
            // country gives an empty list.
            if (supportBandWidth.isNotEmpty()) {
                for (item in supportBandWidth) {
                    if (item.country_code == countryCode) {
                        if (radioIndex == 1) {
                            channels =
                                item.channel_map_1[wv]?.map { it.toIntOrDefault(0) }
                                    ?.toMutableList() ?: channels
                            if (dfsSwitchEnable) {
                                val dfsList = item.dfs_channel_map_1[wv]
                                dfsList?.forEach {
                                    channels.add(it.toIntOrDefault(0))
                                }
                            }
                        } else {
                            channels =
                                item.channel_map_2[wv]?.map { it.toIntOrDefault(0) }
                                    ?.toMutableList() ?: channels
                            if (dfsSwitchEnable) {
                                val dfsList = item.dfs_channel_map_2[wv]
                                dfsList?.forEach {
                                    channels.add(it.toIntOrDefault(0))
                                }
                            }
                        }
                        break
                    }
                }
            }

            val tempList = ArrayList<String>()
            // Sorting ascending keeps channel and label indexes aligned, so
            // channels.indexOf(curValue) is the right row. Example: [149,36,0] becomes [0,36,149]
            // with labels [Auto,36,149].
            channels.sortWith { o1, o2 -> o1 - o2 }
            for (item in channels) {
                if (item == 0) {
                    tempList.add(getString(R.string.common_auto))
                } else {
                    tempList.add("$item")
                }
            }

            val mDialog2 = SelectDialog(
                this,
                tempList,
                channels.indexOf(curValue)
            )
            mDialog2.setTitleText(getString(R.string.common_workchannel))
            mDialog2.setOnItemSelectedListener { _, _, mBean ->
                binding.csvChannel.setValueText(mBean.toString())
                mDialog2.dismissDialog()
            }
            mDialog2.setOnCancelClickListener {
                mDialog2.dismissDialog()
            }
            mDialog2.setOutsideCancelable(false)
            mDialog2.showDialog()
        }

        binding.csvNetMode.setOnClickListener {
            val allWorkMode = ArrayList<String>()
            // Modes come from this radio's net_mode_sup split on commas. Before data loads, or
            // when the entry is missing, the list is empty.
            powerInfo?.takeIf { it.size >= radioIndex }?.let {
                val mode = it[radioIndex - 1].net_mode_sup
                val records = mode.split(",")
                for (record in records) {
                    allWorkMode.add(record)
                }
            }
            // Gives -1 when the shown mode is not among the device's modes.
            val index = allWorkMode.indexOf(binding.csvNetMode.valueText.toString())
            val dialog4 = SelectDialog(this, allWorkMode, true, index)
            dialog4.setTitleText(this@BridgeRFActivity.getString(R.string.equipment_network_mode))
            dialog4.setConfirmEnabled(false)
            dialog4.setOutsideCancelable(false)
            dialog4.setOnItemSelectedListener { _, _, mBean ->
                this@BridgeRFActivity.binding.csvNetMode.setValueText(mBean)
                //网络模式改变
                updateWidthChannelDialog()
                dialog4.dismissDialog()
            }
            dialog4.setOnCancelClickListener {
                dialog4.dismissDialog()
            }
            dialog4.showDialog()
        }

        binding.btnSave.setOnClickListener {

            val channel = if (binding.csvChannel.valueText.contains(getString(R.string.common_auto)))
                0 else binding.csvChannel.valueText.toString().toIntOrDefault(0)
            val bandwidth =
                if (binding.csvBandwidth.valueText.contains(getString(R.string.common_auto)))
                    0 else binding.csvBandwidth.valueText.toString().replace("MHz", "").toIntOrDefault(0)
            // radioIndex is sent zero-based, so radio 1 goes as 0. Auto channel and width go as 0,
            // and switches as 1 or 0.
            val data = BridgeRfBody(
                serialNumber,
                BridgeRfBody.RadioRule(
                    radioIndex - 1, channel, bandwidth,
                    binding.ssvPower.value.toInt(), if (binding.csvRadioEnable.isChecked()) 1 else 0, countryCode,
                    binding.csvNetMode.valueText.toString(), if (binding.csvDfs.isChecked()) 1 else 0,
                    if (binding.csvTransparent.isChecked()) 1 else 0,
                    if (binding.csvIpMax.isChecked()) 1 else 0
                )
            )
            // The dialog stays up until setSuccess or onConfigFailed hides it.
            showSavingConfigDialog()
            presenter.setBridgeRf(data)
        }
    }

    //宽度
    private fun updateWidthChannelDialog() {
        val netMode = binding.csvNetMode.valueText
        //支持的频宽
        val localSup = mutableListOf<Int>()
        for (item in supportBandWidth) {
            if (TextUtils.equals(item.country_code, countryCode)) {
                localSup.addAll(if (radioIndex == 1) item.channel_map_1.keys else item.channel_map_2.keys)
                break
            }
        }
        var w: List<Int> = mapV11To5?.get(netMode) ?: ArrayList()
        // Unlike the bandwidth picker, an empty local list leaves the mode's widths unfiltered.
        if (localSup.isNotEmpty()) {
            w = w.intersect(localSup).toMutableList()
        }
        val width = if (binding.csvBandwidth.valueText.contains(getString(R.string.common_auto)))
            0 else binding.csvBandwidth.valueText.toString().replace("MHz", "").toIntOrDefault(0)
        // If the shown width is not allowed, the first allowed width in list order replaces it.
        // Example: w = [20,40] with "80MHz" shown becomes "20MHz", and a leading 0 becomes auto.
        if (w.isNotEmpty()) {
            if (!w.contains(width)) {
                binding.csvBandwidth.setValueText(
                    if (w[0] == 0) getString(R.string.common_auto) else w[0].toString() + "MHz")
            }
        }
        // Always ends by re-checking the channel against the width now shown.
        updateWorkChannelDialog()
    }

    // 当前频道不在可选列表中时改为第一个可选频道
    private fun updateWorkChannelDialog() {
        // Without width/channel data there is nothing to check against, so the shown channel is
        // kept.
        if (supportBandWidth.isEmpty()) return
        val ch = binding.csvChannel.valueText.toString().toIntOrDefault(0)
        var channels: MutableList<Int> = ArrayList()
        val wv = binding.csvBandwidth.valueText.toString().replace("MHz", "").toIntOrDefault(0)
        for (item in supportBandWidth) {
            if (item.country_code == countryCode) {
                if (radioIndex == 1) {
                    channels =
                        item.channel_map_1[wv]?.map { it.toIntOrDefault(0) }
                            ?.toMutableList() ?: channels
                    if (dfsSwitchEnable) {
                        val dfsList = item.dfs_channel_map_1[wv]
                        dfsList?.forEach {
                            channels.add(it.toIntOrDefault(0))
                        }
                    }
                } else {
                    channels =
                        item.channel_map_2[wv]?.map { it.toIntOrDefault(0) }
                            ?.toMutableList() ?: channels
                    if (dfsSwitchEnable) {
                        val dfsList = item.dfs_channel_map_2[wv]
                        dfsList?.forEach {
                            channels.add(it.toIntOrDefault(0))
                        }
                    }
                }
                break
            }
        }
        if (channels.isNotEmpty()) {
            // Auto (0) is never replaced. A fixed channel outside the list becomes the list's
            // first entry, and nothing changes when the list is empty.
            if (!channels.contains(ch) && ch != 0) {
                binding.csvChannel.setValueText(
                    if (channels[0] == 0) getString(R.string.common_auto) else channels[0].toString())

            }
        }
    }


    /**
     * Stores the tables, then sets country, DFS visibility and width/channel, and finally the
     * power range. Width and channel checks run only after countryCode and mapV11To5 are set.
     */
    override fun onDataLoaded(data: RadioChannelBean) {
        //可用频宽和信道
        supportBandWidth = data.bandwidth_channel_list
        //发射功率
        powerInfo = data.power_info
        val rcMap = if (radioIndex == 1) {
            data.radio_net_band_map.radio1
        } else {
            data.radio_net_band_map.radio2
        }
        //映射
        mapV11To5 = rcMap
        // The country comes from the intent's rule, and "" when it is missing, so no table entry
        // matches.
        countryCode = rfRule?.country_code ?: ""
        binding.csvCountry.setValueText(areaOfCountry(countryCode))

        // DFS is hidden for CN or when unsupported. For CN it is also unchecked, so
        // dfsSwitchEnable below comes out false.
        binding.csvDfs.visibility =
            if (!TextUtils.equals(countryCode, "CN") && dfsSupport) View.VISIBLE else View.GONE
        if (TextUtils.equals(countryCode, "CN")) {
            binding.csvDfs.setChecked(false)
        }
        dfsSwitchEnable = binding.csvDfs.isChecked()
        updateWidthChannelDialog()

        // When this radio has no powerInfo entry, a fixed range of 8 to 26 dBm is used.
        val item = if (!powerInfo.isNullOrEmpty() && powerInfo!!.size >= radioIndex) {
            powerInfo!![radioIndex - 1]
        } else {
            RadioChannelBean.PowerInfo().apply {
                power_start = 8
                power_end = 26
                rssi_lower_limit = -90
                rssi_upper_limit = -60
            }
        }
        with(binding.ssvPower) {
            minValue = item.power_start.toFloat()
            maxValue = item.power_end.toFloat()
            // The saved power wins; with no rule the slider starts at the range minimum.
            value = (rfRule?.power ?: item.power_start).toFloat()


            decimalLimit = 0
            tvMinValue.text = "${item.power_start} dBm"
            tvMaxValue.text = "${item.power_end} dBm"

        }
    }

    /**
     * Only logs. The form keeps the intent values and the pickers stay empty.
     */
    override fun onChannelFailed(code: Int) {
        Logger.e("getDeviceChannelFailed:$code")
    }

    /**
     * Only closes the saving dialog; the form stays open for another try.
     */
    override fun onConfigFailed(code: Int) {
        hideConfigDialog()
    }

    override fun setSuccess() {
        hideConfigDialog()
        ToastUtils2.showToast(R.string.common_success)
        delayFinish(1500)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK; a cancelled picker leaves everything as it was.
        if (requestCode == this.requestCode && resultCode == -1) {
            // On OK the reply is assumed to carry data. A missing "country" extra would become the
            // text "null".
            countryCode = data!!.getStringExtra("country").toString()
            binding.csvCountry.setValueText(areaOfCountry(countryCode))

            binding.csvDfs.visibility =
                if (!TextUtils.equals(countryCode, "CN") && dfsSupport) View.VISIBLE else View.GONE
            if (TextUtils.equals(countryCode, "CN")) {
                binding.csvDfs.setChecked(false)
                // DFS is turned off for CN; for other countries the DFS choice is kept while the
                // channel is re-checked.
                dfsSwitchEnable = false
            }
            updateWorkChannelDialog()
        }
    }

    /**
     * Gives the area of the first entry for the code, and an empty string when there is no data or
     * no match.
     */
    private fun areaOfCountry(countryCode: String) = if (!supportBandWidth.isEmpty()) {
        supportBandWidth.firstOrNull { TextUtils.equals(it.country_code, countryCode) }?.area.orEmpty()
    } else ""


}
