/*
 * Shows the supported device models for one device type at a time, with buttons to switch type and
 * a search bar that filters by model name. initActivity picks the data source. When the
 * lightManager extra is 1, it parses an inline JSON list, starts on the switch type and then
 * replaces that data with a remote list grouped by type. Otherwise it parses the list stored in
 * AppPreferences. Every change of type, data or search text goes through refreshList, which reads
 * the shared supportResponse, devType and searchText fields, filters and sorts a fresh list, and
 * hands it to the adapter.
 */
package com.renrorex.ims.activity.adddevice

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.AllSupportResponse
import com.renrorex.ims.network.bean.AllSupportResponse.ModeDev
import com.renrorex.ims.network.bean.AllSupportResponse.TypeDev
import databinding.SupportDevBinding
import app.db.AppPreferences
import network.NetworkCallHelper
import app.util.CommonUtils
import app.util.setGone
import app.util.setVisible
import app.util.setVisibleOrGone
import java.text.Collator
import java.util.Collections
import java.util.Locale

class SupportDevActivity : BaseActivity<Nothing>() {
    private lateinit var mAdapter: ModeDevAdapter
    private var autoTransition: AutoTransition? = null
    /**
     * Inflating also calls setContentView with the root, so the first access to binding, in
     * initActivity, is what puts this layout on screen; the synchronized lazy runs that only once.
     */
    private val binding: SupportDevBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        SupportDevBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
    }

    // 支持的设备类型
    private var supportResponse: AllSupportResponse? = null

    // 选定的设备列表
    private var modeDevs: List<ModeDev> = mutableListOf()
    /**
     * Current filter, kept in step with editSearch by afterTextChanged; an empty value means no
     * filtering.
     */
    private var searchText = ""
    /**
     * True only when the extras carry lightManager equal to 1; it switches the data source, the
     * starting type and which type buttons are shown.
     */
    private var detailSupport = false
    private var isInto = false
    /**
     * Type currently shown; refreshList overwrites it, and loadRemoteList reuses it so a reply
     * lands on the type the user is viewing.
     */
    private var devType = "ap"
    private val collator = Collator.getInstance(Locale.ENGLISH)
    /**
     * Orders by dev_mode, then by dev_ver on ties, both through the English collator; two entries
     * with the same mode at V1.0 and V2.0 sort V1.0 first.
     */
    private val comparator: Comparator<ModeDev> = Comparator<ModeDev> { mode1, mode2 ->
        if (mode1.dev_mode == mode2.dev_mode) {
            collator.compare(mode1.dev_ver, mode2.dev_ver)
        } else {
            collator.compare(mode1.dev_mode, mode2.dev_mode)
        }
    }
    private var screenWidth = 0

    override fun createPresenter(): Nothing? {
        return null
    }

    override fun getContentViewResId(): Int {
        return R.layout.activity_support_dev
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.common_orange)
        val bundle: Bundle? = intent.extras
        if (bundle != null) {
            isInto = bundle.getBoolean("into", false)
            // Any other value, including the -1 default when the key is absent, leaves
            // detailSupport false.
            detailSupport = bundle.getInt("lightManager", -1) == 1
            if (detailSupport) {
                // The inline JSON holds empty ap and router lists, a switch list and a mesh list;
                // the screen shows it until loadRemoteList replaces it, and keeps it if that call
                // fails.
                supportResponse = Gson().fromJson(
                    "{\"resp_code\":0,\"ap_support_list\":{\"dev_type\":\"ap\",\"dev_support_list\":[]},\n\"router_support_list\":{\"dev_type\":\"router\",\"dev_support_list\":[]},\n\"switch_support_list\":{\"dev_type\":\"switch\",\"dev_support_list\":[\n{\"dev_mode\":\"G3310F\",\"dev_ver\":\"V1.0\"},{\"dev_mode\":\"G3310P-8-150W\",\"dev_ver\":\"V1.0\"},{\"dev_mode\":\"G3318P-16-250W\",\"dev_ver\":\"V1.0\"},{\"dev_mode\":\"G3326P-24-410W\",\"dev_ver\":\"V1.0\"},{\"dev_mode\":\"G3328F\",\"dev_ver\":\"V1.0\"},{\"dev_mode\":\"G2205D\",\"dev_ver\":\"V1.0\"},{\"dev_mode\":\"G2208D\",\"dev_ver\":\"V1.0\"},{\"dev_mode\":\"G3350F\",\"dev_ver\":\"V1.0\"},{\"dev_mode\":\"G2210P-8-102W\",\"dev_ver\":\"V1.0\"},{\"dev_mode\":\"G5310P-8-150W\",\"dev_ver\":\"V1.0\"},{\"dev_mode\":\"G5312F\",\"dev_ver\":\"V1.0\"},{\"dev_mode\":\"G5328P-24-410W\",\"dev_ver\":\"V1.0\"},{\"dev_mode\":\"G5328P-24-410W\",\"dev_ver\":\"V2.0\"},{\"dev_mode\":\"G5328F\",\"dev_ver\":\"V1.0\"},{\"dev_mode\":\"G5328X\",\"dev_ver\":\"V1.0\"},{\"dev_mode\":\"G5328XP-24-410W\",\"dev_ver\":\"V1.0\"},{\"dev_mode\":\"G5324-16F\",\"dev_ver\":\"V1.0\"},{\"dev_mode\":\"G2206P-4-63W\",\"dev_ver\":\"V1.0\"},{\"dev_mode\":\"X5308F\",\"dev_ver\":\"V1.0\"}]},\"mesh_new_support_list\":{\"dev_type\":\"mesh\",\"dev_support_list\":[{\"dev_mode\":\"EW12\",\"dev_ver\":\"V1.0\"},{\"dev_mode\":\"EW15D\",\"dev_ver\":\"V1.0\"}]},\"norm_support_type\":null,\"mesh_support_type\":null}",
                    AllSupportResponse::class.java
                )
            }
        }
        devType = if (detailSupport) "switch" else "ap"
        // Without the detail mode the stored list is the only source and no network call is made.
        if (!detailSupport) {
            supportResponse =
                    Gson().fromJson(AppPreferences.getAllSupportMode(), AllSupportResponse::class.java)
        }

        screenWidth = resources.displayMetrics.widthPixels
        mAdapter = ModeDevAdapter(modeDevs)
        with(binding) {
            tvTitle.setText(
                R.string.mine_device_support_title)
            // The remote tip appears only in detail mode when the into extra is not true; the ap
            // and router buttons are hidden in that mode, where the inline lists for those types
            // are empty.
            layoutRemoteTip.setVisibleOrGone(detailSupport && !isInto)
            tvAp.setVisibleOrGone(!detailSupport)
            tvRouter.setVisibleOrGone(!detailSupport)
            rvModeDev.adapter = mAdapter
        }
        // The first fill uses local data, so a list is shown before any remote reply arrives.
        refreshList(devType)
        if (detailSupport) {
            loadRemoteList()
        }
        bindListeners()
    }

    /**
     * Fetches the remote list and groups its flat entries by type in first-seen order: entries
     * (switch, A), (mesh, B), (switch, C) become switch [A, C] and mesh [B]. Both outcomes end in
     * refreshList, which calls hideDialog after the showLoadingDialog here; on error the earlier
     * data stays.
     */
    private fun loadRemoteList() {
        showLoadingDialog()
        NetworkCallHelper.getInstance().launch(
            api = {
                getRemoteList()
            },
            onSuccess = { renrorex ->
                val devTypes: MutableList<TypeDev> = mutableListOf()
                renrorex.list.forEach { modeDev ->
                    var remoteDev: TypeDev? = devTypes.firstOrNull {
                        it.dev_type == modeDev.type
                    }
                    if (remoteDev == null) {
                        remoteDev = TypeDev(
                            modeDev.type,
                            mutableListOf(
                                ModeDev(
                                    modeDev.mode, modeDev.ver
                                )
                            )
                        )
                        devTypes.add(remoteDev)
                    } else {
                        remoteDev.dev_support_list.add(ModeDev(modeDev.mode, modeDev.ver))
                    }
                }
                supportResponse = AllSupportResponse(devTypes, devTypes)
                refreshList(devType)
            },
            onError = {
                refreshList(devType)
            }
        )
    }

    private fun clearSearchText(binding: SupportDevBinding) {
        binding.editSearch.setText("")
    }

    private fun ignoreMessage(it: Message): Boolean {
        return false
    }

    /**
     * Reverses showSearchBar: setting empty text fires afterTextChanged, which refreshes the full
     * list for the current type, and the search layout shrinks back to 48dp.
     */
    private fun closeSearchBar() {
        CommonUtils.hideKeyboard(this)
        with(binding) {
            rlTitle.setVisible()
            searchText = ""
            editSearch.setText("")
            editSearch.isCursorVisible = true
            val params = searchLayout.layoutParams as RelativeLayout.LayoutParams
            params.width =
                    CommonUtils.dp2px(mContext, 48f)
            searchLayout.layoutParams = params
        }
    }

    private fun bindListeners() {
        val views = arrayOf<View>(
            binding.btnBack,
            binding.tvAp,
            binding.tvRouter,
            binding.tvSwitch,
            binding.tvNvr,
            binding.tvCpe,
            binding.btnSearch,
            binding.textCancel
        )
        // Matches the clicked view by identity; each type button only calls refreshList with its
        // type string.
        ViewClickUtils.setClickListenersWithTag(views) { view ->
            when (view) {
                binding.btnBack -> onBackPressedDispatcher.onBackPressed()
                binding.tvAp -> refreshList("ap")
                binding.tvRouter -> refreshList("router")
                binding.tvSwitch -> refreshList("switch")
                binding.tvNvr -> refreshList("nvr")
                binding.tvCpe -> refreshList("cpe")
                binding.btnSearch -> showSearchBar()
                binding.textCancel -> closeSearchBar()
            }
        }
        binding.editSearch.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Runs on every edit, including the programmatic clears, so filtering is live and each
            // change rebuilds the list.
            override fun afterTextChanged(s: Editable?) {
                searchText = s.toString()
                refreshList(devType)
            }
        })
    }

    /**
     * 刷新设备列表
     * @param type 设备类型
     */
    private fun refreshList(type: String) {
        hideDialog()
        devType = type
        // A type absent from the response, or a null response, gives an empty list and so the
        // empty view.
        modeDevs = supportResponse?.renrorex?.firstOrNull {
            it.dev_type == devType
        }?.dev_support_list ?: mutableListOf()
        val searchList: MutableList<ModeDev> = mutableListOf()
        // Case-insensitive substring match on dev_mode, since both sides are lowercased: typing
        // g53 keeps any mode containing G53.
        if (!TextUtils.isEmpty(searchText)) {
            for (mode in modeDevs) {
                if (mode.dev_mode.lowercase(Locale.getDefault())
                        .contains(searchText.lowercase(Locale.getDefault()), false)
                ) {
                    searchList.add(mode)
                }
            }
        } else if (modeDevs.isNotEmpty()) {
            searchList.addAll(modeDevs)
        }
        // searchList is always a new list, so sorting it never reorders the lists held in
        // supportResponse.
        Collections.sort(searchList, comparator)
        with(binding) {
            // At most one type button is marked selected; a type outside these five leaves none
            // selected.
            tvAp.isSelected = devType == "ap"
            tvRouter.isSelected = devType == "router"
            tvSwitch.isSelected = devType == "switch"
            tvNvr.isSelected = devType == "nvr"
            tvCpe.isSelected = devType == "cpe"
            // The empty view picks its image and text by cause: no match for a search, or nothing
            // loaded for this type.
            if (searchList.size == 0) {
                llEmpty.setVisible()
                ivEmpty.setImageResource(
                    if (searchText.isNotEmpty()) R.mipmap.img_search_empty else R.mipmap.img_networkerror
                )
                tvEmptyTips.setText(if (searchText.isNotEmpty()) R.string.search_no else R.string.retry_loading)
                mAdapter.setNewData(searchList)
            } else {
                llEmpty.setGone()
                mAdapter.setNewData(searchList)
            }
        }
    }

    private fun showSearchBar() {
        with(binding) {
            rlTitle.setGone()
            editSearch.setVisible()
            val params = searchLayout.layoutParams as RelativeLayout.LayoutParams
            params.width = screenWidth
            searchLayout.layoutParams = params
            CommonUtils.showKeyboard(editSearch)
            // beginDelayedTransition is called after the new width is set but before the next
            // layout pass, so the widening animates over 200 ms.
            beginTransition(searchLayout)

        }
        // The callback returns false so messages fall through to normal handling; the posted
        // runnable clears the field 150 ms later, which in turn refreshes the list through
        // afterTextChanged.
        Handler { message ->
            ignoreMessage(message)
        }.postDelayed({ clearSearchText(binding) }, 150)
    }

    private fun beginTransition(group: ViewGroup) {
        // A new AutoTransition is made on each call, and only the latest one is kept in the field.
        autoTransition = AutoTransition()
        autoTransition?.duration = 200
        TransitionManager.beginDelayedTransition(group, autoTransition)
    }

    private inner class ModeDevAdapter(list: List<ModeDev>?) :
        BaseQuickAdapter<ModeDev, BaseViewHolder>(
            R.layout.item_mode_dev
        ) {
        /**
         * Rows at even layout positions get addport_item_bg and odd ones dev_item_bg, giving
         * alternating backgrounds.
         */
        override fun convert(helper: BaseViewHolder, item: ModeDev) {
            helper.setText(R.id.tv_name, item.dev_mode)
                .setText(R.id.tv_ver, item.dev_ver)
                .setBackgroundRes(
                    R.id.layout_root,
                    if (helper.layoutPosition % 2 == 0) R.drawable.addport_item_bg else R.drawable.dev_item_bg
                )
        }
    }

    companion object
}
