/*
 * Shows the project's devices that still await activation, merging a server list with device
 * records saved locally in Realm, and lets the user activate one. The presenter calls showDevList
 * to store the discovered devices, then showNoActivation, which filters local records against them
 * with filterDevices, merges the survivors into the server list and passes the result to
 * updateList. DeviceAdapter draws rows and keeps one selected position; long clicks set it, while
 * scrolls, taps and activation success clear it.
 */
package com.renrorex.ims.activity.router.noverified

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renrorex.ims.R
import com.renrorex.ims.activity.router.GoingOnlineDB
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.constant.ErrorCode
import com.renrorex.ims.network.bean.NoActivation
import com.renrorex.ims.network.bean.NoActivationBody
import com.renrorex.ims.network.bean.ProjectNoActivation
import com.renrorex.ims.network.bean.RemoteDeviceBean
import com.renrorex.ims.network.bean.response.MaintainListResp.MaintainBean
import com.renrorex.ims.network.retrofit.NetworkHelper
import com.renrorex.ims.widget.ToastUtils2
import app.db.RealmManager
import databinding.NoVerifiedBinding
import io.realm.RealmChangeListener
import io.realm.RealmResults
import log.Logger
import app.util.CommonUtils
import app.util.setGone
import app.util.setVisibleOrGone
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.LazyThreadSafetyMode

class NoVerifiedActivity : BaseActivity<NoVerifiedPresenter>(), NoVerifiedView, RealmChangeListener<RealmResults<GoingOnlineDB>> {
    private lateinit var adapter: DeviceAdapter
    /**
     * 网络接口返回数据：待激活设备
     */
    private lateinit var noVerifiedBean: ProjectNoActivation

    /**
     * 网络接口返回数据：发现设备
     */
    private var devList: List<MaintainBean> = ArrayList()

    /**
     * 超过1w条时是否已手动隐藏提示
     */
    private var isShowAll: Boolean = false

    /**
     * 是否选中了设备
     */
    private var isSel: Boolean = false

    /**
     * 为 true 时不响应条目的激活与选中操作
     */
    private var isLock: Boolean = false

    /**
     * 比较时间大小进行队列排序
     */
    private var comparator =
        Comparator<RemoteDeviceBean> { o1, o2 -> o2.time.compareTo(o1.time) }

    /**
     * Checks each locally saved record against the discovered list, matching serials
     * case-insensitively. A discovered serial is never returned, and its record is deleted when a
     * discovered entry with that serial has status 1. An undiscovered record at least 6 minutes
     * (360000 ms) old is deleted. All other records become rows with an empty project name.
     */
    private fun filterDevices(lists: List<MaintainBean>): List<RemoteDeviceBean> {
        val queryGoingOnlineList = RealmManager.getInstance().queryGoingOnlineByProject(this)
        val remoteDeviceBeans = ArrayList<RemoteDeviceBean>()
        val list: ArrayList<String> = ArrayList()
        // Upper-cased discovered serials, so the contains check below ignores case.
        lists.forEach { list.add(it.sn.uppercase()) }
        queryGoingOnlineList.forEach {
            val dif = System.currentTimeMillis() - it.timestamp
            if (list.contains(it.sn.toString().uppercase())) {
                lists.forEach { m ->
                    if (m.status == 1 && (m.sn.uppercase() == it.sn.uppercase())) {
                        val mDeviceBean = GoingOnlineDB(it.product, it.sn, it.mac)
                        RealmManager.getInstance().deleteGoingOnlineAsync(mDeviceBean)
                    }
                }
            } else if (dif >= 6 * 60 * 1000) {
                // Reached only for undiscovered serials; e.g. a record saved 7 minutes ago gives
                // dif = 420000, which is at least 360000, so it is removed.
                val mDeviceBean = GoingOnlineDB(it.product, it.sn, it.mac)
                RealmManager.getInstance().deleteGoingOnlineAsync(mDeviceBean)
            } else {
                remoteDeviceBeans.add(
                    RemoteDeviceBean(
                        it.sn, it.mac, it.getType(), it.product,
                        it.projectId, "", it.timestamp, it.getVer(), false
                    )
                )
            }
        }
        return remoteDeviceBeans
    }

    /**
     * 按时间排序后刷新列表
     */
    @SuppressLint("SetTextI18n")
    private fun updateList(objs: MutableList<RemoteDeviceBean>) {
        // The title count is the full merged size, even when the adapter data below is not
        // replaced.
        binding.title.tv.text = getString(R.string.no_active) + "(" + objs.size + ")"
        setVisibleOrGone(binding.root.findViewById<View>(R.id.ll_empty), objs.isEmpty())
        // The banner appears above 10000 rows until tvShow sets isShowAll, which nothing resets,
        // so it stays hidden afterwards.
        setVisibleOrGone(binding.iclNoVerifiedOverFlow, objs.size > 10000 && !isShowAll)
        // 按时间顺序排序
        objs.sortWith(comparator)
        // While a row is selected the new list is dropped, not queued, so the stored selected
        // index is never applied to reordered data.
        if (!isSel) {
            adapter.setNewData(objs)
        }
    }

    /**
     * Inflating on first access also sets the content view, so the first read of binding attaches
     * the layout.
     */
    private val binding: NoVerifiedBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        NoVerifiedBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
    }

    override fun createPresenter(): NoVerifiedPresenter = NoVerifiedPresenter(this)

    override fun getContentViewResId(): Int = R.layout.activity_no_verified

    /**
     * 保存发现设备列表
     */
    override fun showDevList(devList: List<MaintainBean>) {
        this.devList = devList
    }

    /**
     * 设备成功激活设备
     */
    override fun onActivationSuccess() {
        ToastUtils2.showSuccess(R.string.activation_device_sused)
        adapter.setSelectedPosition(-1)
    }

    override fun onChange(t: RealmResults<GoingOnlineDB>) {
    }

    override fun onPause() {
        presenter.setPolling(false)
        super.onPause()
    }

    override fun onResume() {
        presenter.setPolling(true)
        super.onResume()
    }

    override fun onStop() {
        presenter.setStopped(true)
        super.onStop()
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        setColor(R.color.bg_title)

        // In admin mode the activate button and long-click selection do nothing; taps only clear
        // the selection.
        isLock = NetworkHelper.getInstance().isAdminMode()
        adapter = DeviceAdapter(null)
        binding.rvInactiveDevice.adapter = adapter

        binding.rvInactiveDevice.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            /**
             * 列表内容滑动时取消选中
             * @param recyclerView RecyclerView
             * @param dx Int
             * @param dy Int
             */
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Clearing the selection calls notifyDataSetChanged, which RecyclerView rejects
                // during a scroll callback, so it is posted to run afterwards.
                binding.rvInactiveDevice.handler.post {
                    adapter.setSelectedPosition(-1)
                }
            }
        })

        binding.title.btnBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        binding.title.tv.text = getString(R.string.no_active)

        binding.empty.clEmpty.setBorderRadiusTopStart(CommonUtils.dpToPx(this@NoVerifiedActivity, 24F))
        binding.empty.clEmpty.setBorderRadiusTopEnd(CommonUtils.dpToPx(this@NoVerifiedActivity, 24F))
        var set: ViewGroup.LayoutParams? = binding.empty.ivEmpty.layoutParams
        (set as ViewGroup.MarginLayoutParams).topMargin = CommonUtils.dpToPx(mContext, 130F)
        binding.empty.ivEmpty.layoutParams = set

        setGone(binding.empty.btnAddDev)
        binding.empty.tvEmptyTips.text = getString(R.string.add_new_device_tips_1)

        binding.tvShow.setOnClickListener {
            if (!isShowAll) {
                isShowAll = true
                setGone(binding.iclNoVerifiedOverFlow)
            }
        }
        binding.tlSmartRefreshLayout.setOnRefreshListener {
            // The spinner is closed in showNoActivation.
            presenter.onResume()
        }
        binding.cl.setOnClickListener {
            adapter.setSelectedPosition(-1)
        }
        binding.rvInactiveDevice.setOnClickListener {
            adapter.setSelectedPosition(-1)
        }

        // Only the activate button on an unlocked screen sends a request; any other child click,
        // tvDeleteSyn included, clears the selection.
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_right && !isLock) {
                val device = adapter.data[position]
                //激活设备
                val noActivation = NoActivation(device.sn,device.mac,device.time)
                val list = ArrayList<NoActivation>()
                list.add(noActivation)
                // The request holds one device built from serial, MAC and time, which convert may
                // already have turned into milliseconds.
                presenter.doRemoteNoActivation(NoActivationBody(list))
                //删除这台设备
                RealmManager.getInstance().deleteGoingOnlineAsync(GoingOnlineDB(device.mode,device.sn, device.mac))
            } else {
                adapter.setSelectedPosition(-1)
            }
        }
        /**
         * 长按条目时选中该条目
         */
        adapter.setOnItemChildLongClickListener { _, view, position ->
            if (view.id == R.id.ll_content && !isLock) {
                adapter.setSelectedPosition(position)
            }
            false
        }
        // With an empty discovered list no serial can match, so only the 6-minute rule applies:
        // stale records are deleted and the rest are shown before presenter.loadDevices asks for
        // server data.
        val remoteList: List<RemoteDeviceBean> = filterDevices(ArrayList())
        updateList(remoteList.toMutableList())
        presenter.loadDevices()
    }

    /**
     * 待激活设备列表适配器
     * @param list 设备列表
     */
    inner class DeviceAdapter(list: List<RemoteDeviceBean>?) : BaseQuickAdapter<RemoteDeviceBean, BaseViewHolder>(
        R.layout.item_inactive_device, list
    ) {
        /**
         * Index of the one selected row, -1 when none; convert compares each row's position with
         * it.
         */
        private var selectedPosition = -1
        override fun convert(holder: BaseViewHolder, device: RemoteDeviceBean) {
            val position = mData.indexOf(device)
            val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
            // Times below 10^12 are taken as seconds and converted in place, so the bean stays in
            // milliseconds for later binds and sorting; e.g. 1700000000 becomes 1700000000000.
            if (device.time < 1000000000000L) {
                device.time *= 1000
            }

            // Whole minutes elapsed; e.g. 90 seconds ago gives 1, and a future time gives a
            // negative number.
            val dif = (System.currentTimeMillis() - device.time) / 1000 / 60

            // 1 to 59 minutes shows a relative string, 60 or more the formatted date, and 0 or
            // negative values show just now.
            val time = when (dif) {
                in 1..59 -> {
                    getString(R.string.unactive_device_add_time, dif.toInt())
                }

                in 60..9223372036854775807 -> {
                    dateFormat.format(Date(device.time))
                }

                else -> {
                    getString(R.string.just_now)
                }
            }
            // Colons removed, "--" when empty; rows not marked isRemote also get the version, e.g.
            // "AABBCC | --" when ver is empty.
            val mac = device.mac.replace(":", "").let {
                if (it.isEmpty()) "--" else it
            }.let {
                if (device.isRemote) {
                    it
                } else {
                    val ver = if (device.ver.isNullOrEmpty()) "--" else device.ver
                    "$it | $ver"
                }
            }
            holder.setText(R.id.tvDeviceName, device.mode)
            holder.setText(R.id.tvMac, mac)
            // An empty SN or one containing "RENROREX" is shown as "--".
            holder.setText(R.id.tvSN, "SN：${if (device.sn.isEmpty()||device.sn.contains("RENROREX")) "--" else device.sn}")
            holder.setText(R.id.tvUnActiveAddTime, time)
            // The flag is true only for the selected row with a non-empty projectName, so rows
            // built by filterDevices never get it.
            holder.setGone(R.id.tvDeleteSyn, if (position == selectedPosition) !device.projectName.isNullOrEmpty() else false)
            holder.setGone(R.id.tvSN, !device.isRemote)
            holder.addOnClickListener(R.id.iv_right)
            holder.addOnClickListener(R.id.tvDeleteSyn)
            holder.addOnLongClickListener(R.id.ll_content)

            Glide.with(mContext).load(mApp.getDeviceImageUrl(device.mode)).placeholder(CommonUtils.getDeviceIconRes(device.mode, device.type)).error(
                CommonUtils.getDeviceIconRes(device.mode, device.type)
            ).into(holder.getView<ImageView>(R.id.iv_device_icon))
        }

        @SuppressLint("NotifyDataSetChanged")
        fun setSelectedPosition(position: Int) {
            // isSel is written on every call, and updateList reads it to decide whether to replace
            // the data.
            isSel = position != -1
            if (selectedPosition != position) {//这样可以避免重复刷新，提高效率
                // This only schedules a rebind, so convert sees the selectedPosition assigned
                // below.
                notifyDataSetChanged()
            }
            selectedPosition = position
        }
    }

    /**
     * 外网激活设备失败
     * @param errCode 错误码
     */
    override fun onActivationFailed(errCode: Int) {
        Logger.e("doRemoteNoActivationFailed: $errCode")
        // Every code is logged; codes for which ErrorCode.isHandled returns true get no toast
        // here.
        if (!ErrorCode.isHandled(errCode)) {
            // 激活设备失败
            ToastUtils2.showError(R.string.active_device_failed2)
        }
    }

    /**
     * 刷新待激活设备列表
     * @param noVerifiedBean ProjectNoActivation 待激活设备列表
     */
    @SuppressLint("SetTextI18n")
    override fun showNoActivation(noVerifiedBean: ProjectNoActivation) {
        this.noVerifiedBean = noVerifiedBean
        // This list is changed in place: server entries are marked isRemote and local records are
        // appended.
        val lists = noVerifiedBean.getDevsList()
        // devList is what showDevList last stored, empty until then, in which case only the
        // 6-minute rule applies.
        val remoteDeviceBeans = filterDevices(devList)
        lists.forEach {
            it.isRemote = true
        }
        //把数据库数据和网络请求的数据进行整合
        for (device in remoteDeviceBeans) {
            var shouldAdd = true
            for (v in lists) {
                // A local record is skipped when a server entry shares its serial or MAC; only the
                // server MAC loses its colons, e.g. "aa:bb:cc:dd:ee:ff" matches a local
                // "AABBCCDDEEFF".
                if ((v.sn == device.sn || v.mac.replace(":", "").equals(device.mac, ignoreCase = true))) {
                    shouldAdd = false
                    break
                }
            }
            if (shouldAdd) {
                lists.add(device)
            }
        }
        updateList(lists)
        binding.tlSmartRefreshLayout.finishRefresh(500)
    }
}
