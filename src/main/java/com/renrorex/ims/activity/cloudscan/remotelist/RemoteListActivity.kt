/*
 * Screen that shows remote devices on two ViewPager pages, managed devices at position 0 and
 * not-activated devices at position 1, and lets the user search, edit and clear them. The
 * presenter delivers one RemoteAllDevice snapshot into allRemote. Each load, search keystroke or
 * tab switch then refreshes the current RemoteListFragment, and getFilteredDevices derives that
 * page's rows from the snapshot. deviceType doubles as the page index, so selectTab keeps
 * deviceType, currentFragment and the top-right button in step. The "into" extra decides whether
 * both tabs are shown or the screen opens on the not-activated page.
 */
package com.renrorex.ims.activity.cloudscan.remotelist

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.renrorex.ims.R
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import app.db.AppPreferences
import app.util.CommonUtils
import app.util.ConfirmDialog
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.ClearRemoteBean
import com.renrorex.ims.network.bean.NoActivation
import com.renrorex.ims.network.bean.NoActivationBody
import com.renrorex.ims.network.bean.RemoteAllDevice
import com.renrorex.ims.network.bean.RemoteDeviceBean
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.widget.ToastUtils2
import adapter.SupportPagerAdapter
import databinding.ActivityRemoteListBinding
import kotlin.LazyThreadSafetyMode
import java.util.Locale

/** 远程设备列表 */
class RemoteListActivity : BaseActivity<RemoteListPresenter>(),
    ViewPager.OnPageChangeListener, TextWatcher, RemoteListView {
    /**
     * Tab titles, in the same order as fragments: managed first, then not-activated.
     */
    private var titles: Array<String>? = null
    /**
     * Filled in initActivity; every method that indexes it with !! relies on that having run
     * first.
     */
    private var fragments: ArrayList<Fragment>? = null
    /**
     * Fragment of the selected page, kept in step with deviceType by selectTab;
     * onNoActivationSuccess casts it to RemoteListFragment.
     */
    private var currentFragment: Fragment? = null
    // 入口: false（进路由器直连）:deviceType=1; true(已入网设备)：deviceType=0
    private var isEnter = false
    /**
     * Also used as the ViewPager position and as the index into fragments.
     */
    private var deviceType = 0 // 1未激活（进路由器直连） 0激活（管理设备）
    private var filterSearchTxt = "" // 用户输入的关键字
    private var maxStorage = false // 客户设备是否超额
    /**
     * Null until the first load, and getFilteredDevices returns an empty list while it is null.
     */
    private var allRemote: RemoteAllDevice? = null // 返回全部设备数据

    private var isEdit = false // 是否处于编辑模式
    private var showToSearch = false // 展示搜索框
    /**
     * The first access inflates the layout and sets it as the content view; initActivity is the
     * first place that touches it.
     */
    private val binding: ActivityRemoteListBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityRemoteListBinding.inflate(layoutInflater).apply { setContentView(root) }
    }
    /**
     * Read once when the activity is created; when true, the menu button stays disabled outside
     * the home entry even if the list has rows.
     */
    private var isRestricted = NetworkHelper.getInstance().isRestricted()

    override fun createPresenter(): RemoteListPresenter? {
        return RemoteListPresenter(this)
    }

    override fun getContentViewResId(): Int {
        return R.layout.activity_remote_list
    }

    /**
     * Called after the not-activation request succeeds; the presenter has already started a fresh
     * device load by then.
     */
    override fun onNoActivationSuccess() {
        ToastUtils2.show(R.string.set_not_open_success)
        (currentFragment as RemoteListFragment).stopRefreshing()
    }


    /** 客户设备是否超额 */
    fun isOverflow(): Boolean {
        // Mirrors overflowFlag of the snapshot last read by getFilteredDevices, so it is only
        // current after that method has run.
        return maxStorage
    }

    /** 根据搜索和是否激活筛选不同列表 */
    fun getFilteredDevices(): ArrayList<RemoteDeviceBean> {
        // Starts empty, so a missing snapshot yields no rows, which in turn disables the menu
        // button below.
        var deviceList = ArrayList<RemoteDeviceBean>()
        allRemote?.let {
            // Side effect: every derivation refreshes maxStorage from the snapshot.
            maxStorage = it.overflowFlag
            if(deviceType == 0) {
                // The managed page gets the snapshot's own list object, not a copy built here.
                deviceList = it.managedDevs
            } else { // 未激活设备
                val notActiveDevices = allRemote!!.notActiveDevs
                // From the home entry every not-activated device is shown; otherwise only devices
                // whose projectId equals the current managed project are kept.
                if (isEnter) {
                    // 全部未激活设备
                    deviceList = notActiveDevices
                } else {
                    if (notActiveDevices.isNotEmpty()) {
                        for (remoteDevice in notActiveDevices) {
                            if (AppPreferences.getCurManageProjectId() == remoteDevice.projectId) { // 当前管理项目设备
                                deviceList.add(remoteDevice)
                            }
                        }
                    }
                }
            }
        }
        // Search matches type or mode case-insensitively, or the formatted registration date as a
        // plain substring.
        if (filterSearchTxt.isNotEmpty()) {
            val filterDevList: ArrayList<RemoteDeviceBean> = ArrayList()
            for (module in deviceList) {
                // 注册日期 搜索
                val timeStr =
                    CommonUtils.formatDate(module.time * 1000, "yyyy.MM.dd")
                if (module.type.lowercase(Locale.ROOT)
                        .contains(filterSearchTxt.lowercase(Locale.ROOT))
                    || module.mode.lowercase(Locale.ROOT)
                        .contains(filterSearchTxt.lowercase(Locale.ROOT)) || timeStr!!.contains(
                        filterSearchTxt
                )
                ) {
                    filterDevList.add(module)
                }
            }
            // The menu button follows whether the filtered list has rows; outside the home entry
            // it also needs isRestricted to be false.
            if (isEnter) {
                binding.tvMenu.isEnabled = filterDevList.isNotEmpty()
            } else {
                binding.tvMenu.isEnabled = filterDevList.isNotEmpty() && !isRestricted
            }
            return filterDevList
        } else {
            // Only when there is no search: if the not-activated list empties while editing, edit
            // mode is switched off so the done button does not remain with nothing to edit.
            if (isEdit && deviceList.isEmpty() && deviceType == 1) {
                toggleEditMode() // 列表为空时退出编辑模式
            }
            if (isEnter) {
                binding.tvMenu.isEnabled = deviceList.isNotEmpty()
            } else {
                binding.tvMenu.isEnabled = deviceList.isNotEmpty() && !isRestricted
            }
            return deviceList
        }
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        // 入口
        val extras: Bundle? = intent.extras
        if (extras != null) {
            // Without extras isEnter stays false, which opens the not-activated page as direct
            // router entry.
            isEnter = extras.getBoolean("into")
        }
        binding.tvTitle.text = if (isEnter) getString(R.string.cloud_scan_home) else getString(R.string.product_category_remote)
        // "remote设备"标题
        binding.tvMenu.text = getString(if (isEnter) R.string.cloud_remote_title else R.string.cloud_scan_unopened) // "管理远程设备"按钮
        binding.etSearch.addTextChangedListener(this)
        // 管理设备 0；未激活设备 1; "进路由器直连" 为1
        if (!isEnter) deviceType = 1
        // Tab
        binding.tabLayout.visibility = if (isEnter) View.VISIBLE else View.GONE
        fragments = ArrayList()
        titles = arrayOf(getString(R.string.manage_remote_device), getString(R.string.product_category_remote))

        // The order must match deviceType: position 0 is the managed list and 1 the not-activated
        // list.
        // After recreation the fragment manager restores both pages; only the managed one has
        // arguments.
        val restored = supportFragmentManager.fragments.filterIsInstance<RemoteListFragment>()
        // When nothing was restored, for example on a first launch, fresh instances are created
        // instead.
        val fragment1: Fragment = restored.firstOrNull { it.arguments != null } ?: RemoteListFragment.newInstance(true)
        val fragment2: Fragment = restored.firstOrNull { it.arguments == null } ?: RemoteListFragment()
        fragments!!.add(fragment1)
        fragments!!.add(fragment2)
        binding.viewPager.adapter = SupportPagerAdapter(supportFragmentManager, fragments, titles)
        //监听page变化
        binding.viewPager.addOnPageChangeListener(this)
        binding.tabLayout.setViewPager(binding.viewPager, titles)
        // 非入口进入时直接显示"未激活"的tab
        if (!isEnter) binding.viewPager.currentItem = deviceType
        currentFragment = fragments!![deviceType]
        // Called directly so that the tab styling, the menu and the first refresh happen without
        // waiting for a page change.
        selectTab(deviceType)
        setupClickListeners()
    }


    /** 点击监听 */
    private fun setupClickListeners() {
        ViewClickUtils.setClickListenersWithTag(
            binding.btnBack,
            binding.btnMenu,
            binding.tvMenu,
            binding.btnSearchGone,
            binding.searchLayout
        ) { v: View ->
            when (v.id) {
                R.id.btn_menu -> {
                    // 搜索
                    showToSearch = true
                    binding.searchLayout.visibility = View.VISIBLE
                    binding.etSearch.isFocusable = true
                    binding.etSearch.requestFocus()
                    CommonUtils.showKeyboard(this)
                }

                R.id.tv_menu -> {
                    // On the not-activated page the button toggles edit mode; on the managed page
                    // it asks for confirmation before clearing.
                    if (deviceType == 1) { // "完成" 切换为编辑模式
                        toggleEditMode()
                    } else {
                        // 清空前二次确认
                        showClearConfirm()
                    }
                }

                // Setting empty text also fires afterTextChanged, which refreshes the current page
                // with the unfiltered list.
                R.id.btn_search_gone -> {
                    // 关闭搜索
                    showToSearch = false
                    binding.searchLayout.visibility = View.GONE
                    filterSearchTxt = ""
                    binding.etSearch.setText(filterSearchTxt)
                    CommonUtils.hideKeyboard(this) // 隐藏软键盘
                }

                R.id.btn_back -> finish()
            }
        }
    }

    /**清空二次确认 */
    private fun showClearConfirm() {
        // The clear request is sent only from the confirm action; on success the presenter reloads
        // the devices and shows a toast through onClearRemoteSuccess.
        ConfirmDialog.create(
            mContext,
            getString(R.string.set_home_device_protect)
        ) {
            ClearRemoteBean(allRemote!!.managedDevs, AppPreferences.getAccount())
            presenter.clearRemoteDevices()
        }.show()
    }

    /**
     * 切换编辑状态
     */
    private fun toggleEditMode() {
        // Menu text, search button visibility and the fragment's edit state are all derived from
        // the new isEdit value.
        isEdit = !isEdit
        binding.tvMenu.text =
            getString(if (isEdit) R.string.slug_btn_done else R.string.cloud_scan_unopened) // "完成" / "编辑"
        binding.btnMenu.visibility = if (isEdit) View.GONE else View.VISIBLE // 编辑时隐藏搜索按钮
        // Only the fragment of the current page is told about the edit mode.
        val fragment = fragments!![deviceType]
        (fragment as RemoteListFragment).setEditMode(isEdit)
    }


    /**
     * Sends the not-activation request for devs only after the user confirms the dialog.
     */
    fun confirmNoActivation(devs: ArrayList<NoActivation>) {
        // 去取消管理二次确认弹窗
        ConfirmDialog.create(
            mContext,
            getString(R.string.cloud_remote_good_say)
        ) {
            val body = NoActivationBody(devs)
            presenter.submitNoActivation(body)
        }.show()
    }


    /** 根据当前tab刷新右上角按钮 */
    private fun refreshMenu() {
        // While the search bar is open the menu text and the search button are left untouched.
        if (showToSearch) {
            return
        }
        if (deviceType == 0) {
            binding.tvMenu.setText(R.string.cloud_remote_title)
            binding.btnMenu.visibility = View.VISIBLE
        } else {
            // Edit mode shows done and hides the search button; otherwise the edit label and the
            // search button come back.
            binding.tvMenu.setText(if (isEdit) R.string.slug_btn_done else R.string.cloud_scan_unopened)
            binding.btnMenu.visibility = if (isEdit) View.GONE else View.VISIBLE
        }
    }

    /**
     * deviceType must be set first, because refreshMenu and refreshCurrentFragment both read it.
     */
    private fun selectTab(position: Int) {
        deviceType = position
        currentFragment = fragments!![deviceType]
        refreshMenu()
        refreshCurrentFragment()
        // The selected title is 16sp bold and the others 14sp regular, converted to pixels because
        // the size unit is PX.
        for (i in 0 until binding.tabLayout.tabCount) {
            val tv = binding.tabLayout.getTitleView(i)
            if (i == position) {
                tv.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    CommonUtils.sp2px(mContext, 16F).toFloat()
                )
                tv.typeface = Typeface.DEFAULT_BOLD
            } else {
                tv.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    CommonUtils.sp2px(mContext, 14F).toFloat()
                )
                tv.typeface = Typeface.DEFAULT
            }
        }
    }

    /**刷新显示 */
    private fun refreshCurrentFragment() {
        (fragments!![deviceType] as RemoteListFragment).refreshData()
    }

    /**
     * Replaces the whole snapshot but refreshes only the current page; the other page gets the new
     * data when its tab is selected.
     */
    override fun onDeviceLoaded(remoteAllDevice: RemoteAllDevice) {
        allRemote = remoteAllDevice
        refreshCurrentFragment()
    }

    override fun onClearRemoteSuccess() {
        ToastUtils2.show(R.string.device_clear_success)
    }

    override fun afterTextChanged(s: Editable?) {
        // Reads the field's text instead of s; both hold the same content here.
        filterSearchTxt = binding.etSearch.text.toString()
        refreshCurrentFragment()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageScrollStateChanged(state: Int) {}
    /**
     * Swiping and tapping a tab both end here, so either way the page state follows through
     * selectTab.
     */
    override fun onPageSelected(position: Int) {
        selectTab(position)
    }
}
