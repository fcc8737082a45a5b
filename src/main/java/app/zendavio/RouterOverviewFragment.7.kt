package app.zendavio

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.renrorex.ims.R
import com.renrorex.ims.activity.router.GoingOnlineDB
import com.renrorex.ims.activity.router.RouterMainActivity
import com.renrorex.ims.cons.RenrorexApplication
import com.renrorex.ims.network.bean.LocalWifiList
import com.renrorex.ims.network.bean.NewWirelessCfg
import com.renrorex.ims.network.bean.NewWirelessInfo
import com.renrorex.ims.network.bean.ProjectDevResponse
import com.renrorex.ims.network.bean.ProjectNoActivation
import com.renrorex.ims.network.bean.RemoteDeviceBean
import com.renrorex.ims.network.bean.mesh.ApClassifyBean
import com.renrorex.ims.network.bean.project.NoticeAlarmBean
import com.renrorex.ims.network.bean.response.MaintainListResp
import app.util.RxUtils
import util.setGone
import util.setVisible
import util.portStatusText
import databinding.FragmentBinding
import io.realm.RealmChangeListener
import io.realm.RealmResults
import io.reactivex.disposables.Disposable

/**
 * 路由器总览主界面
 */
class RouterOverviewFragment : Fragment(), RealmChangeListener<RealmResults<GoingOnlineDB>> {
    private var param1: String = ""
    private var param2: String? = null
    private lateinit var mBinding: FragmentBinding
    private var viewCreated = false
    private var apClassify: ApClassifyBean? = null
    private var fiveGhz: Boolean = false
    private var existRouter = false
    private var existSwitch = false
    private var existAp = false
    private var needrequestWireFlow = false
    private var isCloudAccount = false
    private var hasNvrDevice = false
    private var isAllNVRDevice = false
    private var isAllCpeDevice = false
    private var pregetPortID = false
    private lateinit var mDisposable: Disposable
    private lateinit var mNetChartList: List<Int>
    private var remoteDevices: List<RemoteDeviceBean> = ArrayList()

    fun showProjectDevices(projectDevResponse: ProjectDevResponse) {
        // Binding-touching methods return early until viewCreated is set, because reading the
        // lateinit mBinding before onCreateView throws.
        if (!viewCreated) return
        // True only for 5 GHz-only projects, e.g. fifth_g_num=2 and two_four_g_num=0 gives true,
        // while 2 and 1 gives false.
        fiveGhz = projectDevResponse.fifth_g_num > 0 && projectDevResponse.two_four_g_num == 0
        mBinding.apply {
            if (projectDevResponse.user_num > 0) {
                llTerminalAll.setGone()
                vLine1.setVisible()
                tvZhongshu.text = projectDevResponse.wired_num.toString()
                tvZhongshuWireless.text = projectDevResponse.wireless_num.toString()
            } else {
                tvNetStateTitle.text = getString(if (projectDevResponse.user_num > 0) R.string.supernet_connectnor else R.string.project_lable7)
                llTerminalAll.setVisible()
                vLine1.setGone()
                tvZhongShuWorking.setCompoundDrawablesWithIntrinsicBounds(
                    if (projectDevResponse.user_num > 0) R.mipmap.icon_connect else R.mipmap.icon_connect_error, 0, 0, 0
                )
                tvZhongShuWorking.text = projectDevResponse.user_num.toString()
            }
        }
    }

    fun showNoActivation(result: ProjectNoActivation) {
        remoteDevices = result.devsList
        loadOnlineDevices(remoteDevices)
    }

    /**
     * 提示信息
     *
     * @param noticeAlarmBean
     */
    fun showNoticeAlarm(noticeAlarmBean: NoticeAlarmBean) {
        if (!viewCreated) return
        mBinding.apply {
            if (noticeAlarmBean.notice_alarm_list.isNullOrEmpty()) {
                tvNoticeHide.visibility = View.VISIBLE
                tvNoticeHint.visibility = View.VISIBLE
                srAlarm.visibility = View.GONE
                srNotice.visibility = View.GONE
                srNoticeAlarm.visibility = View.GONE
                // An empty or null list hides both rows and returns before the badges are touched,
                // so they keep their previous values.
                return
            }
            tvNoticeHide.visibility = View.GONE
            tvNoticeHint.visibility = View.GONE
            srNoticeAlarm.visibility = View.VISIBLE

            var cAlarm = 0
            var cNotice = 0
            noticeAlarmBean.notice_alarm_list.forEach {
                // Title 3 counts as an alarm and every other title as a notice; only the first
                // item of each kind fills the description and date.
                if (it.title == 3) {
                    cAlarm++
                    if (cAlarm == 1) {
                        tvAlarmDescribe.text = portStatusText(it.title, requireContext())
                        // Keeps the first 10 characters of time; a shorter string makes substring
                        // throw.
                        tvAlarmTime.text = it.time.substring(0, 10)
                    }
                } else {
                    cNotice++
                    if (cNotice == 1) {
                        tvNoticeDescribe.text = portStatusText(it.title, requireContext())
                        tvNoticeTime.text = it.time.substring(0, 10)
                    }
                }
            }

            if (cAlarm == 0)  srAlarm.visibility = View.GONE else srAlarm.visibility = View.VISIBLE
            if (cNotice == 0)  srNotice.visibility = View.GONE else srNotice.visibility = View.VISIBLE

            // From 10 upward the count is two digits, so the wider red background replaces the
            // dot; above 99 the fixed text is shown instead, e.g. 9 gives a dot with "9", 10 gives
            // the wide badge with "10", and 100 gives ninty_more.
            if (cNotice > 9) {
                tvNotice.background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_red_bg_jj)
            } else {
                tvNotice.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_red_dot)
            }
            if (cNotice > 99 ) {
                tvNotice.text = getString(R.string.ninty_more)
            } else {
                tvNotice.text = cNotice.toString()
            }

            if (cAlarm > 9) {
                tvAlarm.background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_red_bg_jj)
            } else {
                tvAlarm.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_red_dot)
            }
            if (cAlarm > 99 ) {
                tvAlarm.text = getString(R.string.ninty_more)
            } else {
                tvAlarm.text = cAlarm.toString()
            }
        }
    }

    /**
     * 获取当前的wifi信息回调
     * @param result
     * */
    fun getCloudWifiSuccess(result: NewWirelessCfg) {
        val wifiList = result.data
        // Case-sensitive String.compareTo, so uppercase SSIDs sort before lowercase ones; sortWith
        // reorders result.data itself, and only the first two names are shown.
        val comparator = { o1: NewWirelessInfo, o2: NewWirelessInfo -> o1.ssid.compareTo(o2.ssid) }
        wifiList.sortWith(Comparator(comparator))
        if (wifiList.isNotEmpty()) {
            mBinding.tvWifi1.text = wifiList.get(0).ssid
            mBinding.tvWifi2.visibility = if (wifiList.size > 1) View.VISIBLE else View.GONE
            if (wifiList.size > 1) {
                mBinding.tvWifi2.text = wifiList.get(1).ssid
            }
        } else {
            mBinding.tvWifi1.text = getString(R.string.not_set)
            mBinding.tvWifi2.visibility = View.GONE
        }
    }

    /**
     * 获取当前的wifi信息回调
     * @param result
     * */
    fun getLocalWifiSuccess(result: LocalWifiList) {
        val dataArray = result.data
        var mCount = 0
        // Counts the entries of radio1 and radio2 across every item, e.g. two items with 2+0 and
        // 1+1 entries give 4.
        for (dataTmp in dataArray) {
            dataTmp.info.radio1.forEach{ item ->
                mCount++
            }
            dataTmp.info.radio2.forEach{ item ->
                mCount++
            }
        }
        if (mCount > 0) {
            mBinding.tvWifi1.text = getString(R.string.wireless_count, mCount)
            mBinding.tvWifi2.visibility =  View.GONE
        } else {
            mBinding.tvWifi1.text = getString(R.string.not_set)
            mBinding.tvWifi2.visibility = View.GONE
        }
    }

    /**
     * 刷新项目状态列表，设备列表数量
     */
    @SuppressLint("SetTextI18n")
    fun refreshProjectStatus() {
        if (!viewCreated) return
        if ((activity as RouterMainActivity).getMaintainList() == null) {
            mBinding.clNoDev.setVisible()
            mBinding.llProjectStatus.setGone()
        }
        // The host must be RouterMainActivity or the cast throws; a null list shows the no-device
        // panel and stops here.
        val mMaintainList = (activity as RouterMainActivity).getMaintainList() ?: return
        val maintainList: MutableList<MaintainListResp.MaintainBean> = mutableListOf()
        // Flattens the list: top-level beans with a non-empty sn, plus non-empty-sn child nodes of
        // cpe beans, which are added even when their parent has no sn.
        for (maintainBean in mMaintainList.result) {
            if (!maintainBean.sn.isNullOrEmpty()) {
                maintainList.add(maintainBean)
            }
            if (maintainBean.devType == "cpe") {
                val mChildNodes = maintainBean.child_nodes
                if (!mChildNodes.isNullOrEmpty()) {
                    for (bean in mChildNodes) {
                        if (!bean.sn.isNullOrEmpty()) {
                            maintainList.add(bean)
                        }
                    }
                }
            }
        }
        // Flags are reset on every refresh so devices that have disappeared leave no stale state.
        existRouter = false
        needrequestWireFlow = false
        hasNvrDevice = false
        existSwitch = false
        existAp = false
        var nvrCount = 0
        var countUnWire = 0
        var countWire = 0
        var cpeCount = 0

        for (maintainBean in maintainList) {
            // Only status 1 counts as online; every other value counts as offline.
            if (maintainBean.status == 1) {
                countWire++
            } else {
                countUnWire++
            }
            if (TextUtils.equals("router", maintainBean.devType)) {
                existRouter = true
            }
            if (maintainBean.subType != null) {
                if (TextUtils.equals( "v7", maintainBean.subType) || TextUtils.equals( "wrouter", maintainBean.subType)) {
                    needrequestWireFlow = true
                }
            }
            if (maintainBean.devType == "nvr") {
                nvrCount++
                hasNvrDevice = true
            }
            if (maintainBean.devType == "switch") {
                existSwitch = true
            }
            if (maintainBean.devType == "ap") {
                existAp = true
            }

            if (maintainBean.devType == "cpe") {
                cpeCount++
            }

        }
        // On an empty list both flags become true, since 0 equals the size.
        isAllNVRDevice = nvrCount == maintainList.size
        isAllCpeDevice = cpeCount == maintainList.size
        mBinding.apply {
            llProjectStatus.visibility = if (maintainList.isNotEmpty()) View.VISIBLE else View.GONE
            clNoDev.visibility = if (maintainList.isEmpty()) View.VISIBLE else View.GONE
            clNoticeAlarm.setOnClickListener { view ->
                onNoticeAlarmClick(this@RouterOverviewFragment, view)
            }
            tvUploadSystem.text = countWire.toString()
            tvDeviceOff.text = countUnWire.toString()
            if (maintainList.isNotEmpty()) {
                // An empty list skips the refresh, so devView keeps its old items, but the panel
                // is hidden by the line above.
                devView.refresh(maintainList, apClassify)
            }
            // The listener captures this refresh's maintainList, so taps resolve against the list
            // built here.
            devView.setOnItemClickListener {mRouterApName,
                                            luaUserGroup,
                                            tvTypeName,
                                            tvSn,
                                            imageUrls,
                                            sleBean ->
                onDeviceSelected(maintainList, this@RouterOverviewFragment, mRouterApName, luaUserGroup, tvTypeName, tvSn, imageUrls, sleBean)
            }

            clConfig.visibility = if (existSwitch) View.VISIBLE else View.GONE
            // Shown when an AP exists or any device has subType v7 or wrouter.
            llWifi.visibility = if (existAp || needrequestWireFlow) View.VISIBLE else View.GONE
            // 全部为 NVR 或 CPE 设备时隐藏无线终端入口
            layoutWifiTerminal.visibility = if (nvrCount + cpeCount != maintainList.size) View.VISIBLE else View.GONE

            // Each child is disabled separately because disabling a parent View does not disable
            // its children.
            llWifi.isEnabled = !isCloudAccount
            arrayOf<View>(tvWifi1, tvWifi2, ivWifiArrow).forEach {
                it.isEnabled = !isCloudAccount
            }
        }
        // Runs after the flags above are recomputed; mNetChartList must be assigned before this
        // point or the lateinit read throws.
        updateIndicatorStates()
        applyChartVisibility(mNetChartList)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The token is set on every onCreate, including re-creation, since arguments are
            // restored with the fragment.
            param1 = it.getString("param1","")
            RenrorexApplication.getInstance().setToken(param1)
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
       //  Inflate the layout for this fragment
        mBinding = FragmentBinding.inflate(inflater,container,false)
        return mBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // mDisposable is lateinit and must be assigned before the fragment is destroyed.
        RxUtils.dispose(mDisposable)
    }

    override fun onPause() {
        super.onPause()
        // pregetPortID is true only between onResume and onPause.
        pregetPortID = false
    }

    override fun onResume() {
        super.onResume()
        pregetPortID = true
    }

}
