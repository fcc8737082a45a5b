/*
 * Lists nearby Wi-Fi networks for the device whose sn the host ClientModeActivity holds, and lets
 * the user pick one or open its details. lazyLoad builds the adapter and asks
 * ClientSignalPresenter to search, and the answer comes back through showSearchResults or
 * onSearchError. Results are sorted strongest first into wifiList and then passed through
 * filterWifiList, which keeps the last keyword so a new search stays filtered. The host must be a
 * ClientModeActivity, because every cast to it fails otherwise.
 */
package com.renrorex.ims.activity.router.bridge.workmode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseMvpFragment
import com.renrorex.ims.network.bean.SearchWifiResp
import com.renrorex.ims.network.bean.SearchWifiResp.SearchWifiInfo
import databinding.FragmentClientSignalBinding
import databinding.SignalDetailBinding
import app.util.localizeSecurity
import app.util.orDefaultText
import app.util.translateSecurityForDisplay
import workmode.ClientSignalPresenter
import workmode.SearchResultView

class FragmentClientSignal : BaseMvpFragment<ClientSignalPresenter>(), SearchResultView {

    private lateinit var mBinding: FragmentClientSignalBinding
    private lateinit var mAdapter: SignalAdapter
    /**
     * Time in milliseconds of the last accepted detail tap, which showWifiDetail compares against.
     */
    private var lastClickTime: Long = 0 // 单次点击控制，防止快速多次点击
    /**
     * Holds the full sorted results, while the adapter gets a filtered copy, so no network is lost
     * when the keyword changes.
     */
    private var wifiList: MutableList<SearchWifiInfo> = ArrayList()
    private var keyword: String = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_client_signal
    }

    override fun createPresenter(): ClientSignalPresenter {
        return ClientSignalPresenter(this)
    }

    /**
     * Each row binds the SSID, a band label, a signal icon and two clickable children, which
     * initListeners tells apart by view id.
     */
    inner class SignalAdapter(data: MutableList<SearchWifiInfo>) : BaseQuickAdapter<SearchWifiInfo, BaseViewHolder>(R.layout.item_bridge_wifi,data)  {

        override fun convert(helper: BaseViewHolder, item: SearchWifiInfo) {
            // A radio of 0 is labelled 2G and any other value 5G; any encrypt value other than
            // "NONE" picks the secure icon set.
            helper.setText(R.id.wifi_name,item.ssid)
                .setText(R.id.wifi_band, if (item.radio == 0) R.string.unit_2G else R.string.unit_5G)
                .addOnClickListener(R.id.ll_root)
                .setImageResource(R.id.wifi_level,getSignalIcon(item.signal,item.encrypt != "NONE"))
                .addOnClickListener(R.id.iv_detail)

        }

        /**
         * Maps dBm to an icon: -55 gets level1, -70 falls between -75 and -60 and gets level2, and
         * -80 or null gets level4; secure picks each icon or its _o variant.
         */
        private fun getSignalIcon(value: Int?, secure: Boolean?): Int {
            val iconRes: Int = if (value == null) {
                if (secure == true) R.drawable.icon_wifi_level4 else R.drawable.icon_wifi_level4_o
            } else if (value >= -60) { // 信号强度较好
                if (secure == true) R.drawable.icon_wifi_level1 else R.drawable.icon_wifi_level1_o
            } else if (value >= -75) { // 信号强度中等
                if (secure == true) R.drawable.icon_wifi_level2 else R.drawable.icon_wifi_level2_o
            } else {
                if (secure == true) R.drawable.icon_wifi_level4 else R.drawable.icon_wifi_level4_o
            }
            return iconRes
        }
    }

    private fun initListeners() {
        mBinding.retryView.setOnClickListener {
            onRetryClick()
        }
        mBinding.btnRetry.setOnClickListener {
            onRetryClick()
        }
        // Positions index the adapter's current data, which may be filtered, not wifiList; ll_root
        // hands the network to the host activity and iv_detail opens the details sheet.
        mAdapter.setOnItemChildClickListener { ad, view, position ->
            when (view!!.id) {
                R.id.ll_root -> (activity as ClientModeActivity).onWifiInfoReceived(ad.data[position] as SearchWifiInfo)
                R.id.iv_detail -> {
                    showWifiDetail(ad.data[position] as SearchWifiInfo)
                }
            }
        }
    }

    /**
     * Shows the loader and hides the host's input before searching again, and the result arrives
     * later through showSearchResults.
     */
    private fun onRetryClick() {
        mBinding.loadingView.visibility = View.VISIBLE
        (activity as ClientModeActivity).updateInputVisibility(false)
        presenter.searchWifi((activity as ClientModeActivity).sn)
        (activity as ClientModeActivity).clickCancelButton()
    }

    private fun showWifiDetail(item: SearchWifiInfo?) {
        //防止快速多次点击
        val currentTime = System.currentTimeMillis()
        // A second tap within 500 ms is ignored; every accepted tap builds a new dialog.
        if (currentTime - lastClickTime < 500) {
            return
        }
        lastClickTime = currentTime
        if (item != null){
            val dialog = BottomSheetDialog(mContext, R.style.BottomSheetDialog)
            val bottomSheetBinding = SignalDetailBinding.inflate(LayoutInflater.from(mContext))
            bottomSheetBinding.tvSsid.text = item.ssid.orDefaultText("--")
            bottomSheetBinding.tvMac.text = item.mac.orDefaultText("--")
            // A signal of -65 shows as "-65dBm", a null signal as "--", and channel 0 shows the
            // auto-channel label instead of a number.
            bottomSheetBinding.tvSignal.text = item.signal?.let { "${it}dBm" }.orDefaultText("--")
            bottomSheetBinding.tvChannel.text = if (item.channel == 0) getString(R.string.autoChannel) else item.channel.toString().orDefaultText("--")
            bottomSheetBinding.tvEncrypt.text = item.encrypt.localizeSecurity(mContext).orDefaultText("--")
            if (item.encrypt == "NONE"){
                bottomSheetBinding.tvSecurity.visibility = View.GONE
                bottomSheetBinding.tvSecurityLabel.visibility = View.GONE
            }else{
                bottomSheetBinding.tvSecurity.text = item.security.translateSecurityForDisplay(mContext).orDefaultText("--")
            }
            bottomSheetBinding.btnClose.setOnClickListener { dismissDialog(dialog) }

            dialog.setContentView(bottomSheetBinding.root)
            dialog.show()
        }
    }

    private fun dismissDialog(dialog: BottomSheetDialog) {
        dialog.dismiss()
    }

    /**
     * Null data, or a null or empty wifis list, leaves wifiList empty, which shows emptyView and
     * hides contentLayout and the host's input.
     */
    override fun showSearchResults(data: SearchWifiResp?) {
        mBinding.loadingView.visibility = View.GONE
        wifiList.clear()
        data?.wifis?.let{
            if (it.isNotEmpty()) wifiList.addAll(it)
        }
        wifiList.sortWith(SignalComparator) // 应用排序比较器
        (activity as ClientModeActivity).updateInputVisibility(wifiList.isNotEmpty())
        // 根据数据列表的空状态,显示或隐藏对应的视图
        mBinding.emptyView.visibility = if (wifiList.isNotEmpty()) View.GONE else View.VISIBLE
        mBinding.contentLayout.visibility = if (wifiList.isNotEmpty()) View.VISIBLE else View.GONE
        //更新适配器
        filterWifiList(keyword)
    }

    /**
     * Only the loader is hidden, and the previous list and views stay as they were.
     */
    override fun onSearchError(code: Int) {
        mBinding.loadingView.visibility = View.GONE
    }

    /**
     * initListeners must come after the adapter is created, because it registers on mAdapter.
     */
    override fun lazyLoad() {
        mAdapter = SignalAdapter(wifiList)
        mBinding.recyclerView.adapter = mAdapter
        mBinding.recyclerView.layoutManager = LinearLayoutManager(mContext)
        mBinding.loadingView.visibility = View.VISIBLE
        presenter.searchWifi((activity as ClientModeActivity).sn)
        initListeners()


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        mBinding = FragmentClientSignalBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    /**
     * Keeps networks whose SSID contains the text in any case, or all of them when the text is
     * empty; a null SSID is dropped once text is set. mAdapter must already exist, and an empty
     * result shows noResultView.
     */
    fun filterWifiList(text: String) {
        keyword = text
        val filteredList: MutableList<SearchWifiInfo> = ArrayList()
        for (wifi in wifiList) {
            if (keyword.isEmpty() ||
                (((wifi.ssid?.contains(keyword, ignoreCase = true) == true)))
            ) {
                filteredList.add(wifi)
            }
        }

        // 更新适配器
       mAdapter.setNewData(filteredList)

        if (filteredList.isEmpty()) {
            mBinding.noResultView.visibility = View.VISIBLE
            mBinding.recyclerView.visibility = View.GONE
        } else {
            mBinding.noResultView.visibility = View.GONE
            mBinding.recyclerView.visibility = View.VISIBLE
        }
    }

}
