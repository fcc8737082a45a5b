/*
 * Lists the devices of one type from the project's maintenance list, inside a router-list fragment
 * that reads the filtered results back through the public getters. Setup reads the device type,
 * model and AP-model filters from the intent, installs the fragment, then asks the presenter for
 * the maintenance list every two seconds while the page is resumed. Each response is filtered into
 * maintainBeans and the header count is updated before the fragment is told the list has loaded.
 * Presenter callbacks for remarks, node removal, project rules and device records are passed on to
 * the fragment.
 */
package com.renrorex.ims.activity.router.devlist

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.renrorex.ims.R
import com.renrorex.ims.activity.router.FragmentRouterList as RouterListFragment
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.network.bean.BatchRemarkBody
import com.renrorex.ims.network.bean.project.DeviceRecordResult
import com.renrorex.ims.network.bean.project.ProjectAllRule
import com.renrorex.ims.network.bean.project.ProjectSortData
import com.renrorex.ims.network.bean.request.NodeRemoveBody
import com.renrorex.ims.network.bean.request.NodeRemoveBody.SnListBean
import com.renrorex.ims.network.bean.response.MaintainListResp
import com.renrorex.ims.network.bean.response.MaintainListResp.MaintainBean
import com.renrorex.ims.network.bean.response.NetworkRateBean.RouterDevice
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.widget.ToastUtils2
import databinding.ActivityDevTypeListBinding
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import io.reactivex.Observable
import java.util.ArrayList
import java.util.Comparator
import java.util.Locale
import java.util.concurrent.TimeUnit
import mvp.DevTypeListPresenter
import mvp.DevTypeListView
import app.db.AppPreferences
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import app.util.CommonUtils
import app.util.RxUtils

@Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
class DevTypeListActivity : BaseActivity<DevTypeListPresenter>(), DevTypeListView {

    private lateinit var mBinding: ActivityDevTypeListBinding
    private var devType: String = ""
    private var devMode: String = ""
    private var title: String = ""
    private var matchCount: Int = 0
    /**
     * The latest unfiltered response, kept so filterRouters can rerun on it and getMaintainData
     * can return it.
     */
    private var maintainListResp: MaintainListResp? = null
    private var meshEnabled = false
    private lateinit var mRouterList: RouterListFragment
    /**
     * Cleared and refilled on every response; getRouterBeans hands out this same list, so whoever
     * holds it sees each refill.
     */
    private val maintainBeans = mutableListOf<MaintainBean>()
    private var projectRule: ProjectAllRule? = null
    private lateinit var mDisposable: Disposable
    /**
     * Checked on each polling tick so no request is made while the page is paused.
     */
    private var isResumed = true
    private var apList: ArrayList<String> = arrayListOf()
    private var deviceComparator: Comparator<RouterDevice> = Comparator { device, device1 ->
        if (device.devTime != device1.devTime) {
            device.devTime - device1.devTime
        } else {
            device.dev_sn.compareTo(device1.dev_sn)
        }
    }

    companion object

    /**
     * Returns the live list, not a copy.
     */
    fun getRouterBeans(): MutableList<MaintainBean> = maintainBeans

    fun getProjectRuleValue(): ProjectAllRule? = projectRule

    fun getMaintainData(): MaintainListResp? = maintainListResp

    fun isPageResumed(): Boolean = isResumed

    fun refreshMaintainList() {
        presenter.getMaintainList()
    }

    fun saveDeviceRecord(result: DeviceRecordResult?) {
        presenter.saveDeviceRecord(result)
    }

    override fun createPresenter(): DevTypeListPresenter = DevTypeListPresenter(this)

    override fun getContentViewResId(): Int = R.layout.activity_dev_type_list

    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.ac_background)
        mBinding = ActivityDevTypeListBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        meshEnabled = NetworkHelper.getInstance().isMeshEnabled()
        // String?.toString() turns a missing extra into the text "null", not an empty string, so a
        // missing dev_mode does not take the empty-model branch in filterRouters.
        devType = intent.getStringExtra("dev_type").toString()
        devMode = intent.getStringExtra("dev_mode").toString()
        apList = intent.getStringArrayListExtra("ap_list") as ArrayList<String>
        title = intent.getStringExtra("title").toString()
        // Router and switch pages replace the title passed in the intent; every other type keeps
        // it.
        when (devType) {
            "router" -> {
                title = getString(R.string.mesh_router_device_management)
            }

            "switch" -> {
                title = getString(R.string.swtich)
            }
        }
        // Shows the zero-count title until the first list response arrives.
        mBinding.header.headerTitle.text = title + getString(R.string.router_0)
        mBinding.header.btnBack.setOnClickListener { v -> onBackClick(v) }
        // The fragment must be created here, before polling starts, because every view callback
        // below calls mRouterList.
        mRouterList = RouterListFragment.newInstance(false, devType)
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, mRouterList)
            .commit()
        // Cached rules are used at first; getProjectSortData later replaces them through
        // onProjectSortData.
        projectRule = filterProjectRule(mApp.getProjectRules())
        presenter.getProjectSortData()
        mRouterList.setLoading(true)
        startPolling()
    }

    private fun onBackClick(view: View?) {
        onBackPressed()
    }

    override fun onMaintainList(maintainListResp: MaintainListResp) {
        // Stores the response, then filters it, so the fragment already sees the filtered beans
        // when onListLoaded runs.
        this.maintainListResp = maintainListResp
        filterRouters()
        mRouterList.onListLoaded()
    }

    private fun startPolling() {
        // The first tick fires at once, then one fires every two seconds; observeOn moves each
        // tick to the main thread before the presenter is called.
        val observable = Observable.interval(
            0,
            2,
            TimeUnit.SECONDS
        )
        mDisposable = observable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { if (isPageResumed()) presenter.getMaintainList() }
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
    }

    override fun onDestroy() {
        super.onDestroy()
        RxUtils.dispose(mDisposable)
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun showFail() {
        mRouterList.onLoadResult(false)
    }

    override fun onRequestFailed() {
        hideDialog()
    }

    fun submitBatchRemark(body: BatchRemarkBody) {
        // With no device names there is nothing to send, so success is shown at once without a
        // request or a saving dialog.
        if (body.getDev_names().size == 0) {
            ToastUtils2.show(R.string.command_executed_successfully)
            mRouterList.onRemarkSuccess()
            return
        }
        showSavingConfigDialog()
        presenter.batchRemark(body)
    }

    @SuppressLint("SetTextI18n")
    private fun filterRouters() {
        // Without a response yet, the previous beans and title are left as they are.
        val resp = maintainListResp ?: return
        // 重置状态
        matchCount = 0
        maintainBeans.clear()
        val list = resp.result

        for (maintainBean in list) {
            when {
                devType == "ap" -> {
                    // With no model filter, the AP models from ap_list are used instead.
                    if (devMode.isEmpty()) {
                        val baseMode = maintainBean.mode.normalizeMode()
                        // 以较长的型号是否包含较短的型号判断匹配
                        if (apList.none { s ->
                                val longer = if (baseMode.length >= s.length) baseMode else s
                                val shorter = if (s.length > baseMode.length) baseMode else s
                                longer.contains(shorter)
                            }) continue
                    } else {
                        // A model filter given in the intent is a case-sensitive substring test on
                        // the device mode.
                        if (!maintainBean.mode.contains(devMode)) continue
                    }
                    matchCount++
                }

                // Child pages keep only router devices whose nodeType is 1.
                devType == "v7_child" || devType == "wrouter_child" -> {
                    if (maintainBean.devType != "router" || maintainBean.nodeType != 1) continue
                    matchCount++
                }

                // For other types, a device is kept when its devType contains the page type and
                // its nodeType is not 1; for example, "router" matches any devType that contains
                // "router".
                maintainBean.devType.contains(devType) && maintainBean.nodeType != 1 -> matchCount++
                else -> continue
            }
            // Reached only by matches, so matchCount ends up equal to maintainBeans.size.
            maintainBeans.add(maintainBean)
        }
        if (matchCount == 0) {
            mBinding.header.headerTitle.text = title + getString(R.string.router_0)
        } else {
            mBinding.header.headerTitle.text = title + getString(
                R.string.router_number,
                matchCount
            )
        }
    }

    /**
     * Cuts the mode at its first "v", found case-insensitively, keeping the original case:
     * "AP300V2" gives "AP300". A mode with no "v", or one that starts with "v", is returned whole.
     */
    private fun String.normalizeMode(): String {
        val lowercase = lowercase(Locale.getDefault())
        val lastIndexOf = lowercase.indexOf("v")
        return if (lastIndexOf != -1 && lastIndexOf != 0) substring(
            0,
            lastIndexOf
        ) else this
    }

    /**
     * Returns null for a null or empty list or when nothing matches; if several rules share the
     * project id, the last one wins.
     */
    protected fun filterProjectRule(projectAllRuleList: List<ProjectAllRule>?): ProjectAllRule? {
        val projectId: Int = AppPreferences.getProjectId()
        if (CommonUtils.isEmpty(projectAllRuleList)) {
            return null
        }
        var projectAllRule: ProjectAllRule? = null
        for (item in projectAllRuleList!!) {
            if (item.projectId == projectId) {
                projectAllRule = item
            }
        }
        return projectAllRule
    }

    override fun onProjectSortData(projectSortData: ProjectSortData?) {
        // A null result keeps the current rule and leaves the app cache untouched.
        if (projectSortData != null) {
            projectRule = filterProjectRule(projectSortData.projectInternal)
            mApp.setProjectRules(projectSortData.projectInternal)
            mRouterList.onProjectRuleLoaded()
        }
    }

    override fun onDeviceRecordUpdated() {
        mRouterList.refreshDeviceRecords()
    }

    override fun onBatchRemarkResult(success: Boolean) {
        hideConfigDialog()
        // On failure the dialog is only closed, and no message is shown.
        if (success) {
            ToastUtils2.show(R.string.command_executed_successfully)
            mRouterList.onRemarkSuccess()
        }
    }

    /**
     * The popup is not cancelable, so only its two buttons close it. Confirm removes every bean
     * passed in. The cancel button, labelled as a reset, only dismisses the popup here.
     */
    fun showActionPopup(routerBeans: List<MaintainBean>) {
        val view = LayoutInflater.from(
            mContext
        ).inflate(
            R.layout.dialog_reset_select_view, null
        )
        val popupMainTitle = view.findViewById<TextView>(R.id.popup_main_title)
        val popupSubtitle = view.findViewById<TextView>(R.id.popup_subtitle)
        val confirmBtn = view.findViewById<Button>(R.id.confirm_btn)
        val cancelBtn = view.findViewById<Button>(R.id.cancel_btn)
        confirmBtn.setText(
            R.string.mesh_wireless_device_remove
        )
        cancelBtn.setText(
            R.string.mesh_wireless_device_reset
        )
        popupMainTitle.text = getString(R.string.mesh_wireless_device_unsynced_title)
        popupSubtitle.text = getString(R.string.mesh_wireless_device_unsynced_tips)
        DialogPlus.newDialog(mContext)
            .setContentHolder(
                ViewHolder(
                    view
                )
            )
            .setCancelable(false)
            .setGravity(Gravity.CENTER)
            .setMargin(
                CommonUtils.dp2px(mContext, 24f),
                0, CommonUtils.dp2px(mContext, 24f),
                0
            )
            .setContentBackgroundResource(R.drawable.shape_white_round_10)
            .setOnClickListener { dialogBuilder: DialogPlus, clickView: View ->
                val viewId = clickView.id
                if (viewId != R.id.cancel_btn) {
                    if (viewId == R.id.confirm_btn) {
                        dialogBuilder.dismiss()
                        val removeBody = NodeRemoveBody()
                        removeBody.setId(AppPreferences.getProjectId())
                        val snListBeans = arrayListOf<SnListBean>()
                        for (maintainBean in routerBeans) {
                            val listBean = NodeRemoveBody.SnListBean()
                            // Each entry takes the page's devType, not the bean's own type, and
                            // sends no mesh id.
                            listBean.setDev_type(devType)
                            listBean.setSn(maintainBean.sn)
                            listBean.setMesh_id(null)
                            snListBeans.add(listBean)
                        }
                        removeBody.setSn_list(snListBeans)
                        presenter.removeNodes(removeBody)
                        // The progress dialog is shown after the request is sent; onRemoveSuccess
                        // hides it again.
                        showCustomMsgDialog(R.string.project_administrator)
                    }
                } else {
                    dialogBuilder.dismiss()
                }
            }
            .create().show()
    }

    override fun onRemoveSuccess() {
        hideDialog()
        // The fragment is only notified of the removal; the list itself refreshes on the next
        // polling tick.
        mRouterList.deleteSuccess()
    }
}
