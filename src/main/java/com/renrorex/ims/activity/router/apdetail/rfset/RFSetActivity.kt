/*
 * Shows and edits the radio settings of one device, whose serial number arrives as the "sn" extra,
 * as a list with one row per radio. It keeps a local list of radio configs that the rows, dialogs
 * and the country picker change in place. The presenter delivers lookup tables first through
 * onChannelDataLoaded, then the configs through onRadioListLoaded. After a net mode, bandwidth or
 * country change, adjustBandwidth and adjustChannel reset any value the new choice no longer
 * allows. saveData copies the edited list into a RadioCfg, placing up to three radios in radio1 to
 * radio3, and onSaveResult closes the screen on success.
 */
package com.renrorex.ims.activity.router.apdetail.rfset

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.activity.router.microdetail.radio.CountryAreaActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.ProjectInfoBody
import com.renrorex.ims.network.bean.RadioCfg
import com.renrorex.ims.network.bean.RadioCfgBean
import com.renrorex.ims.network.bean.RadioChannelBean
import com.renrorex.ims.widget.SelectDialog
import com.renrorex.ims.widget.SkeletonBuilder
import com.renrorex.ims.widget.SliderSelectorView
import com.renrorex.ims.widget.ToastUtils2
import com.renrorex.ims.widget.ViewFilter
import databinding.ConfirmDialogBinding
import databinding.RFSetBinding
import app.db.AppPreferences
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.DialogPlusBuilder
import com.orhanobut.dialogplus.ViewHolder
import app.util.CommonUtils
import app.util.setVisible
import app.util.toIntOrDefault
import java.io.Serializable

/**
 * The presenter is the data source, and this view is its callback target; radioCfgList is the
 * single source of truth that rows display and dialogs mutate.
 */
class RFSetActivity : BaseActivity<RFSetPresenter>(), RFSetView {
    /**
     * Stays null until onRadioListLoaded receives a non-empty list; click handlers dereference it
     * with !!, so they assume rows only exist after that load.
     */
    private var radioCfgList: MutableList<RadioCfgBean.Radio.RadioCfg>? = null
    private var serialNumber: String? = null
    /**
     * A country code equal to this, ignoring case, is sent as "-1" by saveData.
     */
    private val defaultCountry = "other"

    // 频道列表
    private var channelInfoList: List<RadioChannelBean.ChannelInfo>? = null

    // 功率 rssi 列表
    private var powerInfoList: List<RadioChannelBean.PowerInfo>? = null
    private lateinit var radioAdapter: RadioAdapter

    // 当前点击的位置
    private var selectedPosition = 0

    // 是否显示国家设置
    private var isSupportRadio = false

    // 是否为频宽模式（false-频道模式）
    private var isBandwidthMode = false

    // 频段模式
    private lateinit var radioNetMap: RadioChannelBean.RadioNetMap

    // 频宽信道
    private var bandwidthChannelList: List<RadioChannelBean.BandwidthChannel> = ArrayList()

    override fun createPresenter(): RFSetPresenter {
        return RFSetPresenter(this)
    }

    /**
     * Ties the CountryAreaActivity launch in the llCountry branch to the check in
     * onActivityResult.
     */
    private val countryRequestCode = 101
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == countryRequestCode && resultCode == RESULT_OK) {
            // selectedPosition still holds the row that opened the country picker, because the
            // item click handler set it before launching.
            val item = radioCfgList!![selectedPosition] // 更新国家
            item.country_code = data!!.getStringExtra("country")
            // 根据选择国家动态调整频道
            adjustChannel(item, selectedPosition)
            radioAdapter.notifyDataSetChanged()
        }
    }

    override fun getContentViewResId(): Int {
        return R.layout.activity_rfset
    }

    /**
     * Created on first access; the inflate also calls setContentView, and initActivity calls it
     * again with the same root.
     */
    private val binding: RFSetBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RFSetBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.white)
        setContentView(binding.root)

        // 获取传入的参数
        val bundle = intent.extras
        // The serial number identifies the device both in the load request and in the saved
        // RadioCfg.
        bundle?.let { serialNumber = it.getString("sn") }
        // The adapter starts with the still-null list; onRadioListLoaded later replaces it through
        // setNewData.
        radioAdapter = RadioAdapter(radioCfgList)
        // 初始化 UI
        binding.header.tvTitle.text = getString(R.string.router_rfset)
        binding.header.btnBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        // Save stays disabled until onRadioListLoaded, so saveData cannot run before any data has
        // arrived.
        binding.btnSave.isEnabled = false
        radioAdapter.bindToRecyclerView(binding.rvList)
        // 骨架屏
        showSkeletonView()
        // 绑定事件
        bindListeners()
        // 加载数据
        presenter.loadRadioData(ProjectInfoBody(AppPreferences.getCurManageProjectId(), serialNumber, null))
    }

    /**
     * 绑定所有按钮监听器
     */
    private fun bindListeners() {
        binding.btnSave.setOnClickListener { saveData() }
        // Every child click first records the row in selectedPosition, which the country result
        // and net mode dialog read later.
        radioAdapter.setOnItemChildClickListener { _, view, position ->
            selectedPosition = position
            val item = radioCfgList!![position]
            when (view.id) {
                R.id.btnEnable -> { // 开关
                    val buttonView = radioAdapter.getViewByPosition(position, R.id.btnEnable) as ToggleButton
                    // The ToggleButton has already flipped by the time this listener runs, so
                    // isChecked is the new state the user asked for.
                    val isChecked = buttonView.isChecked
                    if (isChecked) {
                        item.radioenable = 1
                    } else {
                        // Turning a radio off is undone visually at once and only applied when the
                        // confirmation dialog's Done button flips it back and sets radioenable to
                        // 0.
                        buttonView.isChecked = !buttonView.isChecked
                        showDisableRadioDialog(buttonView, item)
                    }
                }

                R.id.llChannel -> { // 频道
                    val channelStr = item.country_code
                    val channel = item.channelValue
                    // The item's own channellimit is the fallback when no table entry matches the
                    // row's country.
                    var resultList = item.channellimit
                    // 频宽模式时
                    if (isBandwidthMode) {
                        val bandwidth = item.bindwidth
                        val channelListInfo = bandwidthChannelList.find { it.country_code == channelStr }
                        if (channelListInfo != null) {
                            // 根据频宽取出对应频道列表
                            val targetList = when (position) {
                                // In bandwidth mode the first row uses channel_map_1 and every
                                // other row channel_map_2, keyed by the current bandwidth; a
                                // missing key leaves the fallback list.
                                0 -> channelListInfo.channel_map_1[bandwidth]?.map {
                                    it.toIntOrDefault()
                                }

                                else -> channelListInfo.channel_map_2[bandwidth]?.map { it.toIntOrDefault() }
                            }
                            if (targetList != null) resultList = targetList.toMutableList()
                        }
                    } else {
                        // Channel mode: row 1 takes channel_list_2, row 2 channel_list_3, any
                        // other row channel_list_1, from the first entry whose country matches.
                        // The !! assumes channel data has loaded.
                        for (it in channelInfoList!!) {
                            if (it.country_code == channelStr) {
                                val info = it.channel_list_info
                                resultList = when (position) {
                                    1 -> info.channel_list_2
                                    2 -> info.channel_list_3
                                    else -> info.channel_list_1
                                }
                                break
                            }
                        }
                    }
                    val channelList = ArrayList<String>()
                    resultList?.let { allChannels ->
                        // 可能没有给其他的设置为 auto
                        if (!allChannels.contains(0)) {
                            // Puts "auto" (0) first; when resultList is still the item's
                            // channellimit, this inserts into the item's own list. Example: [1, 6,
                            // 11] becomes [0, 1, 6, 11], shown as auto, 1, 6, 11.
                            allChannels.add(0, 0)
                        }
                        for (channelValue in allChannels) {
                            if (channelValue == 0) {
                                channelList.add(getString(R.string.auto))
                            } else {
                                channelList.add(channelValue.toString())
                            }
                        }
                        // Indices line up with channelList because both come from allChannels in
                        // order; with the channel at 6 above, the preselected index is 2, and a
                        // channel not in the list passes -1.
                        showChannelDialog(channelList, allChannels.indexOf(channel), item)
                    }
                }

                R.id.llCountry -> { // 国家
                    val bundle = Bundle()
                    bundle.putString("country", item.country_code)
                    bundle.putBoolean("is_ap", true)
                    // The whole channel table goes to the country picker under "list_ap",
                    // alongside the current code and an "is_ap" flag.
                    bundle.putSerializable("list_ap", channelInfoList as Serializable?)
                    toNextActivityForResult(CountryAreaActivity::class.java, bundle, countryRequestCode)
                }

                R.id.llNetMode -> showNetModeDialog(item) // 频段

                // Only the first row is treated as the 2.4G radio when choosing bandwidth options.
                R.id.llBandwidth -> showBandwidthDialog(item, position == 0) // 频宽

                else -> {}
            }
        }
    }

    /**
     * 保存配置
     */
    fun saveData() {
        // With no loaded configs there is nothing to send and no saving dialog appears.
        val d = radioCfgList ?: return
        val radioCfg = RadioCfg()
        radioCfg.sn = serialNumber
        radioCfg.mesh_id = null

        for (i in d.indices) {
            val cfg = d[i]
            val config = RadioCfg.RadioConfig()
            config.channel = cfg.channelValue
            config.power = cfg.power
            val countryCode = cfg.country_code
            // Example: "OTHER" or "other" is sent as "-1"; any other code, including an empty one,
            // is sent unchanged.
            config.country_code = if (defaultCountry.equals(countryCode, ignoreCase = true)) {
                "-1"
            } else {
                countryCode
            }
            config.rssi = cfg.rssi
            config.radioenable = cfg.radioenable
            config.wireless_enable = cfg.wireless_enable
            config.bindwidth = cfg.bindwidth
            config.net_mode_string = cfg.net_mode_string

            // List order decides the slot: index 0 to radio1, 1 to radio2, 2 to radio3; configs
            // past the third are built but not attached.
            when (i) {
                0 -> radioCfg.radio1 = config
                1 -> radioCfg.radio2 = config
                2 -> radioCfg.radio3 = config
            }
        }
        showSavingDialog()
        presenter.saveRadioConfig(radioCfg)
    }

    /**
     * The error code is ignored; both the skeleton and any progress dialog are cleared so the
     * screen is not left loading.
     */
    override fun onLoadFailed(error: Int) {
        hideSkeleton()
        hideDialog()
    }

    /**
     * 收到配置列表
     *
     * @param radioCfgList 射频数据
     */
    override fun onRadioListLoaded(
        isBandwidthMode: Boolean,
        isSupportRadio: Boolean,
        radioCfgList: List<RadioCfgBean.Radio.RadioCfg>?,
    ) {
        hideSkeleton()
        binding.btnSave.isEnabled = true
        hideDialog()
        this.isBandwidthMode = isBandwidthMode
        this.isSupportRadio = isSupportRadio
        setVisible(binding.rvList)
        // For an empty or null result the previous radioCfgList is kept, null on first load.
        // Otherwise each config is copied into a new list and its bandwidth corrected, with index
        // 0 handled as the 2.4G radio.
        if (!CommonUtils.isEmpty(radioCfgList)) {
            this.radioCfgList = ArrayList()
            // 调整一下 频宽
            for (i in radioCfgList!!.indices) {
                val radioCfg = radioCfgList[i]
                this.radioCfgList!!.add(radioCfg)
                adjustBandwidth(
                    radioCfg,
                    i == 0,
                )
            }
        }
        // Skips adapter updates once the activity is finishing, since the load result can arrive
        // after the user has left.
        if (!isFinishing) {
            radioAdapter.setNewData(this.radioCfgList)
        }
    }

    /**
     * 保存配置
     *
     * @param code 结果码
     */
    override fun onSaveResult(code: Int) {
        hideDialog()
        // Only code 0 counts as success, with a toast and a delayed finish; any other code just
        // hides the dialog and leaves the edits for another try.
        if (code == 0) {
            ToastUtils2.showToast(R.string.save_success)
            delayFinish(1500)
        }
    }

    /**
     * 获取频道数据
     *
     * @param bean data
     */
    override fun onChannelDataLoaded(bean: RadioChannelBean?) {
        // A null bean leaves all tables as they were; radioNetMap is lateinit, so this must run
        // before adjustBandwidth or showBandwidthDialog, which read it.
        bean?.let {
            this.channelInfoList = it.channel_info
            this.powerInfoList = it.power_info
            radioNetMap = it.radio_net_band_map
            bandwidthChannelList = it.bandwidth_channel_list
        }
    }

    /**
     * 频道设置
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun showChannelDialog(list: ArrayList<String>, selectIndex: Int, item: RadioCfgBean.Radio.RadioCfg) {
        // Lists the channels from the click handler with auto first, preselecting the current
        // channel's index.
        val selectDialog = SelectDialog(this, list, selectIndex)
        selectDialog.setTitle(getString(R.string.wlan_channel))
        selectDialog.setOnItemSelectedListener { position, channel, str ->
            val i = selectDialog.selectedPosition
            // Both the channel and real_channel come from the dialog's selected index, and
            // parseChannel turns the auto label back into 0.
            val channelStr = list[i!!]
            item.setChannel(parseChannel(channelStr))
            val j = selectDialog.selectedPosition
            val realChannelStr = list[j!!]
            item.real_channel = parseChannel(realChannelStr)
            radioAdapter.notifyDataSetChanged()
            selectDialog.dismiss()
        }
        // 取消点击事件
        selectDialog.setOnCancelListener { selectDialog.dismiss() }
        // 设置不可搜索
        selectDialog.setSearchable(false)
        selectDialog.show()
    }

    /**
     * 禁用射频 提示弹窗
     *
     * @param buttonView 开关
     * @param item       数据
     */
    @SuppressLint("InflateParams")
    private fun showDisableRadioDialog(buttonView: ToggleButton, item: RadioCfgBean.Radio.RadioCfg) {
        // A non-cancelable centered confirmation; Cancel only dismisses it, so the toggle keeps
        // the checked state restored by the click handler.
        val confirmDialogBuilder: DialogPlusBuilder = DialogPlus.newDialog(this)
        val binding = ConfirmDialogBinding.inflate(this.layoutInflater, null, false)
        binding.tvTitle.text = getString(R.string.disable_radio_message)
        binding.tvContent.text = getString(R.string.ipc_config_tip)
        binding.btnDone.text = getString(R.string.note_done_message)
        confirmDialogBuilder.setContentHolder(ViewHolder(binding.root))
        confirmDialogBuilder.setCancelable(false)
        confirmDialogBuilder.setGravity(Gravity.CENTER)
        confirmDialogBuilder.setPadding(CommonUtils.dp2px(mContext, 24f), 0, CommonUtils.dp2px(mContext, 24f), 0)
        confirmDialogBuilder.setContentBackgroundResource(R.drawable.bg_dialog)
        confirmDialogBuilder.setOnClickListener { result, v ->
            when (v.id) {
                R.id.btnCancel -> result.dismiss()
                R.id.btnDone -> {
                    // Completes the deferred switch-off: the toggle shows off and the config is
                    // marked disabled.
                    buttonView.isChecked = !buttonView.isChecked
                    item.radioenable = 0
                    result.dismiss()
                }

                else -> {}
            }
        }
        confirmDialogBuilder.create().show()
    }

    /**
     * 频段
     *
     * @param item radio
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun showNetModeDialog(item: RadioCfgBean.Radio.RadioCfg) {
        // 选项
        val list = ArrayList<String>()
        // Options are the comma-separated net_mode_sup of the power info entry at the clicked
        // row's index; no power info gives an empty list.
        powerInfoList?.let {
            val netModeSup = it[selectedPosition].net_mode_sup
            for (string in netModeSup.split(",")) {
                list.add(string)
            }
        }

        // 排一下序
        list.sort()
        // Sorts alphabetically first, then stably by length without slashes, so ties stay
        // alphabetical. Example: 11b/g/n, 11g, 11b become 11b, 11g, 11b/g/n.
        list.sortWith { s1: String, s2: String ->
            s1.replace("/", "").length - s2.replace("/", "").length
        }

        // A net mode string missing from the options gives -1, so nothing is preselected.
        val selected = list.indexOf(item.net_mode_string)
        val dialog = SelectDialog(this, list, true, selected)
        dialog.setTitle(getString(R.string.wlan_net_mode))
        dialog.setCancelable(false)
        dialog.setSearchable(false)
        dialog.setOnItemSelectedListener { _, _, selectedText ->
            dialog.dismiss()
            // The label is turned into a numeric code, with the first row using the 2.4G table,
            // and after the change bandwidth and channel are checked again.
            val selectedCode = parseNetModeCode(selectedText, selectedPosition == 0)
            item.net_mode = selectedCode
            item.net_mode_string = selectedText

            //  频段调整，频宽不对时候调整频宽，频宽改变也会调整频道
            adjustBandwidth(item, selectedPosition == 0)
            radioAdapter.notifyDataSetChanged()
        }
        dialog.setOnCancelListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * 解析 channel 字符串为 int
     *
     * @param channelStr string
     * @return int
     */
    fun parseChannel(channelStr: String): Int {
        // The localized auto label maps to 0; any other text must be an integer, otherwise toInt
        // throws NumberFormatException.
        return if (channelStr == getString(R.string.auto))
            0
        else
            channelStr.toInt()
    }

    /**
     * 频宽调整，频段改变频宽不在对应频段频宽值列表中时，修改默认选中频宽
     *
     * @param item  radio
     * @param isTwo 是否2.4G
     */
    private fun adjustBandwidth(item: RadioCfgBean.Radio.RadioCfg, isTwo: Boolean) {
        val netModeStr = item.net_mode_string
        val country = item.country_code
        // 整理原来数据
        val oldBandList = ArrayList<Int>()
        // Collects the bandwidth keys of the first table entry for the item's country, from
        // channel_map_1 for 2.4G and channel_map_2 otherwise.
        for (channelList in bandwidthChannelList) {
            if (channelList.country_code != country) continue
            if (isTwo) {
                oldBandList.addAll(channelList.channel_map_1.keys)
            } else {
                oldBandList.addAll(channelList.channel_map_2.keys)
            }
            break
        }
        // 默认频宽列表
        var list = if (isTwo) {
            // Allowed bandwidths for the net mode come from radio1 or radio2 of the net mode map,
            // empty if the mode is unknown; when country keys exist, only bandwidths in both are
            // kept.
            radioNetMap.radio1[netModeStr] ?: ArrayList()
        } else {
            radioNetMap.radio2[netModeStr] ?: ArrayList()
        }

        // 旧频宽列表不为空去交集
        if (oldBandList.isNotEmpty()) list = list.intersect(oldBandList.toSet()).toList()

        // Example: allowed [20, 40] and current 80 gives 20; an empty allowed list keeps the
        // current value. The channel check then uses row 0 for 2.4G, otherwise the item's own
        // index when above 0, else 1.
        val curWidth = item.bindwidth
        if (!list.contains(curWidth) && list.isNotEmpty()) {
            item.bindwidth = list[0]
        }
        // 调整频道
        adjustChannel(item, if (isTwo) 0 else (radioCfgList?.indexOfFirst { it === item }?.takeIf { it > 0 } ?: 1))
    }

    /**
     * 频道调整, 频段/频宽调整之后，读取频道排序，不在列表中默认选择auto
     */
    private fun adjustChannel(item: RadioCfgBean.Radio.RadioCfg, position: Int) {
        // Does nothing when no channel table is loaded, even in bandwidth mode.
        val list = channelInfoList
        if (list.isNullOrEmpty()) return
        val channelStr = item.country_code
        val channel = item.channelValue
        var resultList = item.channellimit
        // 频宽模式时
        if (isBandwidthMode) {
            // Same lookup as the channel click handler: bandwidth-keyed maps in bandwidth mode,
            // otherwise per-row lists of the first matching country.
            val bandwidth = item.bindwidth
            val channelListInfo = bandwidthChannelList.firstOrNull { it.country_code == channelStr }
            if (channelListInfo != null) {
                // 根据频宽取出对应频道列表
                val targetList = when (position) {
                    0 -> channelListInfo.channel_map_1[bandwidth]?.map { it.toIntOrDefault() }
                    else -> channelListInfo.channel_map_2[bandwidth]?.map { it.toIntOrDefault() }
                }
                if (targetList != null) resultList = targetList.toMutableList()
            }
        } else {
            for (it in list) {
                if (it.country_code == channelStr) {
                    val info = it.channel_list_info
                    resultList = when (position) {
                        1 -> info.channel_list_2
                        2 -> info.channel_list_3
                        else -> info.channel_list_1
                    }
                    break
                }
            }
        }
        resultList?.let { resultLists ->
            //选中信道不在列表中且不是auto时，修改为auto（0）
            if (!resultLists.contains(channel) && channel != 0) {
                // Example: channel 13 with a new list [1, 6, 11] is reset to auto; auto (0) is
                // always kept, and with no list at all nothing changes.
                item.setChannel(0)
                item.real_channel = 0
            }
        }
    }

    /**
     * 频宽选择
     *
     * @param item radio
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun showBandwidthDialog(item: RadioCfgBean.Radio.RadioCfg, isTwo: Boolean) {
        // 选项
        val netModeStr = item.net_mode_string
        // Builds options the same way as adjustBandwidth: net mode defaults, intersected with the
        // country's bandwidth keys when they exist.
        val country = item.country_code
        // 整理原来数据
        val oldBandList = ArrayList<Int>()
        for (channelList in bandwidthChannelList) {
            if (channelList.country_code != country) continue
            if (isTwo) {
                oldBandList.addAll(channelList.channel_map_1.keys)
            } else {
                oldBandList.addAll(channelList.channel_map_2.keys)
            }
            break
        }
        // 默认频宽列表
        var list = if (isTwo) {
            radioNetMap.radio1[netModeStr] ?: ArrayList()
        } else {
            radioNetMap.radio2[netModeStr] ?: ArrayList()
        }
        // 旧频宽列表不为空去交集
        if (oldBandList.isNotEmpty()) list = list.intersect(oldBandList.toSet()).toList()

        // Picks the power info entry whose band_width limits this radio: 0 for 2.4G, 1 otherwise.
        val radioIndex = if (isTwo) 0 else 1

        // 根据权益过滤
        val rights = powerInfoList?.get(0)?.band_width
        // The filter applies only when the first power info entry has a non-empty band_width.
        if (!rights.isNullOrEmpty()) {
            // 拿权益资源，跟默认规则取交集
            val rightList = powerInfoList?.let {
                // Entries are converted with a -1 default. With too few power info entries the set
                // is empty, so the intersection below leaves no options.
                if (it.size >= radioIndex + 1) {
                    it[radioIndex].band_width.split(",").map { res -> res.toIntOrDefault(-1) }
                } else arrayListOf()
            } ?: arrayListOf()

            // Keeps only bandwidths that appear in both the defaults and the per-radio band_width
            // values.
            list = list.intersect(rightList.toSet()).toList()
        }

        val selectedBandWidth = item.bindwidth
        // The index comes from a stable sort moving 0 first, which matches the labels built below.
        // Example: [20, 40, 0] sorts to [0, 20, 40] and shows auto, 20MHz, 40MHz; bandwidth 40
        // preselects index 2.
        val selected = list.sortedBy { it != 0 }.indexOf(selectedBandWidth)
        val bandWidthList = ArrayList<String>()
        var containsAuto = false

        // Non-zero widths become "NMHz" labels in list order; a 0 only sets a flag so auto can be
        // put in front.
        for (i in 0 until list.size) {
            val width = list[i]
            if (width != 0) {
                bandWidthList.add("${width}MHz")
            } else {
                containsAuto = true
            }
        }

        // 0 放到最前
        if (containsAuto) {
            bandWidthList.add(0, getString(R.string.auto))
        }
        val dialog = SelectDialog(this, bandWidthList, true, selected)
        dialog.setTitle(getString(R.string.wlan_rate))
        dialog.setCancelable(false)
        dialog.setSearchable(false)
        dialog.setOnCancelListener { dialog.dismiss() }
        dialog.setOnItemSelectedListener { _, _, clickItem ->
            dialog.dismiss()
            // Any label containing the auto text maps to 0; others drop "MHz" and are parsed.
            val clickValue = if (clickItem.contains(getString(R.string.auto))) {
                0
            } else {
                clickItem.replace("MHz", "").toIntOrDefault()
            }
            item.bindwidth = clickValue
            // Choosing auto also clears radiobwflag, so formatBandwidth then shows plain auto
            // without a width in brackets.
            if (item.bindwidth == 0) item.radiobwflag = 0
            // 调整频道
            adjustChannel(item, if (isTwo) 0 else 1)
            radioAdapter.notifyDataSetChanged()
        }
        dialog.show()
    }

    /**
     * 频段字符串转换为 net mode 编码
     *
     * @param netMode net mode
     * @return net mode 编码
     */
    private fun parseNetModeCode(netMode: String, isTwo: Boolean): Int {
        // Unknown labels give 0. Example: "11b/g/n" is 3 on 2.4G, but "11a/n" is 2 on the other
        // band.
        if (isTwo) {
            return when (netMode) {
                "11b" -> 1
                "11g" -> 2
                "11b/g/n" -> 3
                "11b/g/n/ax" -> 4
                else -> 0
            }
        } else {
            return when (netMode) {
                "11a/n" -> 2
                "11ac" -> 1
                "11a/n/ac/ax" -> 3
                else -> 0
            }
        }
    }

    /**
     * Shows two placeholder rows in the item layout while data loads, filtering out the listed
     * interactive views.
     */
    private fun showSkeletonView() {
        skeletonAttach(binding.rvList) { builder: SkeletonBuilder ->
            builder.setItemLayoutRes(R.layout.item_radio_setting)
            // Two rows are a fixed placeholder count, not tied to how many radios the device
            // reports.
            builder.setRowCount(2)
            builder.addIdFilter(
                ViewFilter.FilterType.IGNORE_SELF,
                R.id.rlPower,
                R.id.rlRssi,
                R.id.rlSwitch,
                R.id.llCountry,
                R.id.llNetMode,
                R.id.llBandwidth,
                R.id.btnEdit,
                R.id.llChannel,
            )
        }
        showSkeleton()
    }

    /**
     * Binds each config to one row, reading the activity's current tables and mode flags each time
     * a row binds, so notifyDataSetChanged refreshes rows after a dialog edit.
     */
    inner class RadioAdapter(list: List<RadioCfgBean.Radio.RadioCfg>?) :
        BaseQuickAdapter<RadioCfgBean.Radio.RadioCfg, BaseViewHolder>(
            R.layout.item_radio_setting,
            list,
        ) {
        override fun convert(helper: BaseViewHolder, item: RadioCfgBean.Radio.RadioCfg) {
            // This local shadows the activity's selectedPosition; it is the row index and picks
            // both the title and the power info entry.
            val selectedPosition = helper.layoutPosition

            var title = mContext.getString(R.string.fit24g)
            when (selectedPosition) {
                1 -> title = mContext.getString(R.string.radio_5g)
                2 -> title = mContext.getString(R.string.fit60g)
                else -> {}
            }

            val radioOn = item.radioenable == 1
            val channelStr = item.country_code
            // 是否使用原始国家代码
            val isOther = channelStr.isEmpty() || getAreaByCountryCode(channelStr).isEmpty()

            // An empty country or one missing from the channel table shows the raw code. The
            // country row appears only when isSupportRadio is true, and net mode and bandwidth
            // only in bandwidth mode.
            helper.setText(R.id.tvRadioName, title)
                .setText(R.id.tvCountry, if (isOther) channelStr else getAreaByCountryCode(channelStr))
                .setText(R.id.tvChannel, item.channel)
                .setText(R.id.tvNetMode, item.net_mode_string)
                .setText(R.id.tvWidth, formatBandwidth(item.radiobwflag, item.bindwidth))
                .setGone(R.id.llCountry, isSupportRadio)
                .setGone(R.id.btnEdit, false)
                .setGone(R.id.llNetMode, isBandwidthMode)
                .setGone(R.id.llBandwidth, isBandwidthMode)
                .addOnClickListener(R.id.btnEnable)
                .addOnClickListener(R.id.llCountry)
                .addOnClickListener(R.id.llNetMode)
                .addOnClickListener(R.id.llBandwidth)
                .addOnClickListener(R.id.llChannel)

            val buttonView = helper.getView<ToggleButton>(R.id.btnEnable)
            buttonView.isChecked = radioOn

            // 频道
            helper.getView<LinearLayout>(R.id.llChannel).isEnabled = !isOther
            // Channel selection is disabled for rows whose country has no channel table entry.
            helper.getView<TextView>(R.id.tvChannelName).isEnabled = !isOther
            helper.getView<TextView>(R.id.tvChannel).isEnabled = !isOther

            val sliderSelectorView = helper.getView<SliderSelectorView>(R.id.siPower)
            // Falls back to power 8 to 26 and RSSI -90 to -60 when no power info exists for this
            // row.
            val widget = powerInfoList?.let {
                if (it.size >= selectedPosition + 1) it[selectedPosition] else null
            } ?: RadioChannelBean.PowerInfo().apply {
                power_start = 8
                power_end = 26
                rssi_lower_limit = -90
                rssi_upper_limit = -60
            }

            val power = item.power
            sliderSelectorView.minValue = widget.power_start.toFloat()
            sliderSelectorView.maxValue = widget.power_end.toFloat()
            sliderSelectorView.value = power.toFloat()
            sliderSelectorView.decimalLimit = 0
            sliderSelectorView.tvMinValue.text = formatPower(widget.power_start)
            sliderSelectorView.tvMaxValue.text = formatPower(widget.power_end)
            // The slider's first reported value is written straight into the config, so saveData
            // sends whatever the user last slid to.
            sliderSelectorView.setOnSlidingListener { view, minValue, maxValue, direction ->
                item.power = minValue.toInt()
            }

            // rssi
            val sliderRssiView = helper.getView<SliderSelectorView>(R.id.siRssi)
            val rssi = item.rssi
            // 当rssi下限为0， 默认为-90dBm 上限为-60dBm
            sliderRssiView.minValue = if (widget.rssi_lower_limit == 0) -90f else widget.rssi_lower_limit.toFloat()
            // A zero lower limit switches both bounds to the -90 and -60 defaults, whatever the
            // upper limit says.
            sliderRssiView.maxValue = if (widget.rssi_lower_limit == 0) -60f else widget.rssi_upper_limit.toFloat()
            sliderRssiView.value = rssi.toFloat()
            sliderRssiView.decimalLimit = 0
            // Labels come from the bounds actually applied, so the defaults above are shown too.
            sliderRssiView.tvMaxValue.text = formatPower(sliderRssiView.maxValue.toInt())
            sliderRssiView.tvMinValue.text = formatPower(sliderRssiView.minValue.toInt())
            sliderRssiView.setOnSlidingListener { view, minValue, maxValue, direction -> item.rssi = minValue.toInt() }
        }
    }

    private fun formatPower(power: Int): String {
        return "$power dBm"
    }

    /**
     * Example: width 0 with flag 0 shows auto, width 0 with flag 40 shows auto(40MHz), and width
     * 80 shows 80MHz.
     */
    private fun formatBandwidth(radioBwFlag: Int, width: Int): String {
        return if (width == 0) {
            if (radioBwFlag == 0) getString(R.string.auto) else "${getString(R.string.auto)}(${radioBwFlag}MHz)"
        } else {
            "${width}MHz"
        }
    }

    /**
     * 根据 country 获取 area
     */
    private fun getAreaByCountryCode(country: String): String {
        // Returns the area of the first matching country entry, or an empty string when none
        // matches or no table is loaded; convert treats an empty result as an unknown country.
        var area = ""
        if (!CommonUtils.isEmpty(channelInfoList)) {
            for (countryData in channelInfoList!!) {
                if (countryData.country_code == country) {
                    area = countryData.area
                    break
                }
            }
        }
        return area
    }
}
