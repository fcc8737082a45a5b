/*
 * Shows wireless settings in two tabs, a cloud list and a per-device local list, and sends toolbar
 * actions, item menus and presenter results to whichever tab is selected. initActivity builds the
 * pager and tab strip and sets currentFragment, which every later method reads, so it must run
 * before any callback. The refresh methods ask the presenter for data, and the answer comes back
 * through onCloudWifiListLoaded or onLocalWifiListLoaded. Those rebuild the cached lists, reset
 * the toolbar menu and push the data to the current fragment. Deletions go through the presenter,
 * and deleteSuccess then reloads the current tab's list.
 */
package com.renrorex.ims.activity.mesh.wireless

import adapter.SupportPagerAdapter
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import app.util.CommonUtils
import app.util.setVisible
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.DelLocalWifiBean
import com.renrorex.ims.network.bean.DevSnList
import com.renrorex.ims.network.bean.IdBean
import com.renrorex.ims.network.bean.LocalDevInfo
import com.renrorex.ims.network.bean.LocalWifiList
import com.renrorex.ims.network.bean.NewWirelessCfg
import com.renrorex.ims.network.bean.NewWirelessInfo
import com.renrorex.ims.network.bean.response.MeshWirelessBean
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.widget.ConfirmDialog
import com.renrorex.ims.widget.ToastUtils2
import databinding.MeshWirelessListBinding
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import java.util.Collections
import kotlin.LazyThreadSafetyMode
import com.flyco.tablayout.listener.OnTabSelectListener

class MeshWirelessListActivity : BaseActivity<MeshWirelessPresenter>(),
    MeshWirelessView {

    /**
     * Inflating the binding also installs its root as the content view, so the first access to
     * binding decides when the layout is attached.
     */
    private val binding: MeshWirelessListBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        MeshWirelessListBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }
    /**
     * Index order matches the tab titles, with 0 the cloud tab and 1 the local tab; the tab
     * listener indexes this list by position.
     */
    private val fragments = ArrayList<Fragment>()
    /**
     * Set in initActivity and on each tab change, and read by the toolbar, item menu and load
     * callbacks; reading it before initActivity throws.
     */
    private lateinit var currentFragment: Fragment
    /**
     * Raw cloud entries from the last load, before filtering.
     */
    private var wirelessInfos: List<NewWirelessInfo> = ArrayList()
    /**
     * Cloud entries with type 1 that are not guest-tagged, sorted by id; its size drives the
     * 32-group limit.
     */
    private var filteredWirelessInfos = mutableListOf<NewWirelessInfo>()
    private var infoList: List<MeshWirelessBean.InfoBean>? = null
    /**
     * Passed to the config activity as the wifiBean extra when adding a cloud group.
     */
    private var meshBean: MeshWirelessBean? = null

    /**
     * Flattened local entries, one per SSID per radio, rebuilt on each local load.
     */
    private var localDevices: List<LocalDevInfo> = ArrayList()
    /**
     * Recomputed on each local load; when true, the bulk delete dialog shows an extra tip.
     */
    private var hasOtherDevices = false

    /**
     * Serial number of the main device; only entries with this sn can be deleted from the local
     * tab.
     */
    private var mainSn = ""

    companion object{

    }

    override fun createPresenter() = MeshWirelessPresenter(this)

    override fun getContentViewResId(): Int {
        return R.layout.mesh_wireless_list
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        // Tab titles; the pager adapter and the tab strip both use this array, so its order must
        // match fragments.
        val ss = arrayOf(
            getString(R.string.app_the_cloud_configuration_sp),
            getString(R.string.mesh_MAC_address)
        )

        // A missing bundle or key leaves mainSn empty, which makes showItemMenu refuse every local
        // entry.
        intent.extras?.let { bundle ->
            mainSn = bundle.getString("mainSn", "")
        }


        binding.toolbar.tvTitle.setText(R.string.app_gps_setting)
        binding.toolbar.tvMenu.apply {
            setText(R.string.app_addition)
            // Adding is disabled when the network helper reports a router.
            isEnabled = !NetworkHelper.getInstance().isRouter()
            setVisible()
        }

        fragments.add(WirelessCloudFragment())
        fragments.add(LocalWirelessFragment())
        binding.viewPager.adapter = SupportPagerAdapter(
            supportFragmentManager,
            fragments,
            ss
        )
        binding.tabLayout.setViewPager(
            binding.viewPager,
            ss
        )
        // On each switch the new tab becomes current, its title is emphasized and its refresh
        // indicator is stopped.
        binding.tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                currentFragment = fragments[position]
                setTabHighlight(position)
                stopCurrentRefreshing()
            }

            override fun onTabReselect(position: Int) {}
        })

        // The pager starts on page 0, so the state is set to match without waiting for a tab
        // event.
        currentFragment = fragments[0]
        setTabHighlight(0)

        setupToolbarClicks()
    }


    /**
     * Stops the refresh indicator of whichever tab is current; called after each list load and on
     * each tab change.
     */
    private fun stopCurrentRefreshing() {
        when (currentFragment) {
            is LocalWirelessFragment -> (currentFragment as LocalWirelessFragment).stopRefreshing()
            is WirelessCloudFragment -> (currentFragment as WirelessCloudFragment).stopRefreshing()
            else -> {}
        }
    }
    /**
     * Back goes through the dispatcher; the menu action depends on the tab: add a cloud group, or
     * bulk delete on the local tab.
     */
    private fun setupToolbarClicks() {
        ViewClickUtils.setClickListenersWithTag(
            binding.toolbar.btnBack,
            binding.toolbar.tvMenu
        ) {
            when (it) {
                binding.toolbar.btnBack -> onBackPressedDispatcher.onBackPressed()
                binding.toolbar.tvMenu -> {
                    when (currentFragment) {
                        is WirelessCloudFragment -> {
                            // Adding is refused once 32 cloud groups are listed.
                            if (filteredWirelessInfos.size >= 32) {
                                ToastUtils2.showToast(R.string.mesh_limit_32_group)
                                return@setClickListenersWithTag
                            }

                            // meshBean goes to the config activity as the wifiBean extra.
                            Bundle().apply {
                                putSerializable("wifiBean", meshBean)
                                toNextActivity(MeshWirelessConfigActivity::class.java, this)
                            }
                        }

                        is LocalWirelessFragment -> {
                            showDeleteConfirm()
                        }


                    }
                }
            }
        }

    }

    /**
     * Asks for confirmation before deleting the main device's local Wi-Fi entries, adding the
     * other-model tip when other devices also have entries.
     */
    private fun showDeleteConfirm(){
        val deleteDialog = ConfirmDialog(
            mContext = mContext,
            title = getString(R.string.prompt),
            contentStr = getString(R.string.mesh_sure_clear_wifi),
            cancelStr = getString(R.string.app_cancel),
            confirmStr = getString(R.string.app_confirm)
        )
        if (hasOtherDevices) {
            deleteDialog.setTips(getString(R.string.mesh_delete_other_model))
        }

        deleteDialog.setCancelListener {
            it.dismiss()
        }
        deleteDialog.setConfirmListener {
            it.dismiss()
            // only the main device's local Wi-Fi entries are deleted
            val list = localDevices.filter { it.sn == mainSn }
            // If no entry matches, confirming only closes the dialog and sends no request.
            if(list.isNotEmpty()){
                presenter.deleteLocalWifi(DelLocalWifiBean(list))
            }
        }
        deleteDialog.show()

    }

    /**
     * The selected title is 16sp bold and the others 14sp regular; sp is converted to px because
     * setTextSize is given pixel units.
     */
    private fun setTabHighlight(selected: Int) {
        for (i in 0 until binding.tabLayout.tabCount) {
            val title = binding.tabLayout.getTitleView(i)
            title.apply {
                if (i == selected) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.sp2px(mContext, 16f))
                    setTypeface(Typeface.DEFAULT_BOLD)
                } else {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.sp2px(mContext, 14f))
                    setTypeface(Typeface.DEFAULT)
                }
            }
        }
    }

    /**
     * The result arrives in onCloudWifiListLoaded; deleteSuccess also calls this after a cloud
     * delete.
     */
    fun refreshCloudList() {
        presenter.getCloudWifiList()
    }

    fun refreshLocalList() {
        // Sends an empty serial list; the result arrives in onLocalWifiListLoaded.
        presenter.getLocalWifiList(DevSnList(ArrayList()))

    }

    /**
     * On the local tab only entries of the main device get the menu; for example, with mainSn "A1"
     * an entry with sn "B2" shows the toast and returns. Confirming deletes the cloud group by id,
     * or the single local entry.
     */
    fun showItemMenu(id: Int, sn: LocalDevInfo?) {
        if(currentFragment is LocalWirelessFragment){
            if(mainSn.isEmpty() || mainSn != sn?.sn){
                ToastUtils2.showToast(R.string.mesh_delete_other_model)
                return
            }
        }
        DialogPlus.newDialog(
            mContext)
            .setContentHolder(
                ViewHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.dialog_items_menu_layout, null))
            )
            .setPadding(
                CommonUtils.dp2px(mContext, 30f),
                0,
                CommonUtils.dp2px(mContext, 30f),
                0
            )
            .setGravity(Gravity.CENTER)
            .setCancelable(true)
            .setContentBackgroundResource(R.drawable.bg_dialog_corner)
            .setOnClickListener { dialog, view->
                when(view.id){
                    R.id.btn_cancel -> {
                       dialog.dismiss()
                    }

                    R.id.btn_confirm -> {
                        dialog.dismiss()
                        // Any tab other than the cloud tab deletes the single local entry that was
                        // passed in.
                        when(currentFragment){
                            is WirelessCloudFragment -> {
                                presenter.deleteCloudWifi(IdBean(arrayListOf(id)))
                            }else->{
                                presenter.deleteLocalWifi(
                                    DelLocalWifiBean(listOf(sn!!))
                                )
                            }
                        }
                    }
                }
            }
            .create()
            .show()

    }

    override fun onCloudWifiListLoaded(wirelessCfg: NewWirelessCfg) {
        wirelessInfos = wirelessCfg.data
        // A null guest_tag counts as non-guest. For example, entries {type 1, tag null}, {type 1,
        // tag 1} and {type 2} leave only the first.
        filteredWirelessInfos =
            wirelessInfos.filter { it.type == 1 && (it.guest_tag == null || it.guest_tag != 1) }
                .toMutableList()

        binding.toolbar.tvMenu.apply {
            // The menu stays disabled for a router, as set in initActivity.
            text = getString(R.string.app_addition)
            isEnabled = !NetworkHelper.getInstance().isRouter()
        }
        // descending by id, missing ids count as 0
        filteredWirelessInfos.sortWith { o, o1 -> (o1.id ?: 0).compareTo(o.id ?: 0) }

        (currentFragment as? WirelessCloudFragment)?.updateWirelessList(
            filteredWirelessInfos
        )
        // The fragment is updated only while the cloud tab is current, and its refresh indicator
        // is then stopped.
        stopCurrentRefreshing()
    }

    /**
     * Sorts devices by sn and each radio's SSIDs by ssididx, sorting the response lists in place.
     * It then flattens them so each SSID becomes one LocalDevInfo whose three-slot list marks its
     * radio. For example, a device with two radio1 SSIDs and one radio3 SSID yields three entries
     * marked [1,0,0], [1,0,0] and [0,0,1].
     */
    override fun onLocalWifiListLoaded(localWifiList: LocalWifiList) {

        val tempList = java.util.ArrayList<LocalDevInfo>()
        Collections.sort(
            localWifiList.data
        ) { o, o1 -> o.sn.compareTo(o1.sn) }
        for (device in localWifiList.data) {
            Collections.sort(
                device.info.radio1
            ) { o, o1 -> o.ssididx - o1.ssididx }
            Collections.sort(
                device.info.radio2
            ) { o, o1 -> o.ssididx - o1.ssididx }
            Collections.sort(
                device.info.radio3
            ) { o, o1 -> o.ssididx - o1.ssididx }
            // Entries come out grouped by device in sn order: radio1, then radio2, then radio3,
            // each in ssididx order.
            for (j in device.info.radio1.indices) {
                tempList.add(
                    LocalDevInfo(
                        sn = device.sn,
                        type = device.type,
                        model = device.model,
                        mesh_id = device.mesh_id,
                        device.info.radio1[j].ssid,
                        listOf(1, 0, 0),
                        name = device.name
                    )
                )
            }
            for (j in device.info.radio2.indices) {
                tempList.add(
                    LocalDevInfo(
                        sn = device.sn,
                        type = device.type,
                        model = device.model,
                        mesh_id = device.mesh_id,
                        device.info.radio2[j].ssid,
                        listOf(0, 1, 0),
                        name = device.name
                    )
                )
            }
            for (j in device.info.radio3.indices) {
                tempList.add(
                    LocalDevInfo(
                        sn = device.sn,
                        type = device.type,
                        model = device.model,
                        mesh_id = device.mesh_id,
                        device.info.radio3[j].ssid,
                        listOf(0, 0, 1),
                        name = device.name
                    )
                )
            }
        }
        localDevices = tempList
        // Reset before recomputing, so a previous load's value never lingers.
        hasOtherDevices = false
        // true if any entry belongs to a device other than the main one
        if(localDevices.isNotEmpty()){
            label@ for (devInfo in localDevices) {
                // When mainSn is empty this never skips, so the first entry already sets the flag.
                if(mainSn.isNotEmpty() && mainSn == devInfo.sn) continue
                hasOtherDevices = true
                break@label
            }
        }
        binding.toolbar.tvMenu.apply {
            // The menu becomes the bulk delete action, and is blank and disabled when there are no
            // entries.
            text = if(localDevices.isNotEmpty()) getString(R.string.delete_local_wifi) else ""
            isEnabled = localDevices.isNotEmpty()
        }



        (currentFragment as? LocalWirelessFragment)?.updateLocalWireList(localDevices)
        stopCurrentRefreshing()
    }

    /**
     * Closes the progress dialog, then reloads only the current tab's list.
     */
    override fun deleteSuccess() {
        hideDialog()
        when (currentFragment) {
            is LocalWirelessFragment -> refreshLocalList()
            is WirelessCloudFragment -> refreshCloudList()
        }
    }
}
