package app.zendavio

import android.view.View
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.renrorex.ims.R
import com.renrorex.ims.activity.router.GoingOnlineDB
import com.renrorex.ims.activity.router.RouterMainActivity
import com.renrorex.ims.cons.RenrorexApplication
import com.renrorex.ims.network.bean.RemoteDeviceBean
import com.renrorex.ims.widget.CustomTimer
import databinding.FragmentBinding
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.realm.RealmChangeListener
import io.realm.RealmResults
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.TimeUnit
import io.reactivex.android.schedulers.AndroidSchedulers
import log.Logger
import app.db.RealmManager
import app.util.CommonUtils

class RouterOverviewFragment : Fragment(), RealmChangeListener<RealmResults<GoingOnlineDB>> {

    private lateinit var disposable: Disposable
    private var scrollY: Int = 0
    private var title: String? = null
    private lateinit var mBinding: FragmentBinding
    private var isApGroupLeader = false
    private var checkedList = mutableListOf<Boolean>()
    private var chartNameList: List<Int> = mutableListOf()
    private var netWorkIndexList = mutableListOf<Int>()
    private var apLoadIndexList = mutableListOf<Int>()
    private var chartType = 0
    private var cNetStatus = false
    private var cApStatus = false
    private var nvrFlaf = false
    private val TIMERONE: Int
    private val APTIMERTWO: Int
    private val APTIMERTHREE: Int
    private val BWTIMER: Int
    private val TOPTIMER: Int
    private val APTIMER: Int
    private val APTOPTIMER: Int
    private val EXTRATIMER: Int
    private var currentChartIndex = 0
    private var chartTimer = 0
    private var tcVar = 0
    private var loadChartTimer = 0
    private var apTopTimer = 0
    private var tClientVar = 0
    private var isNetLoaded = false
    private var isApLoaded = false
    private var isClientLoaded = false
    private var cpeFlaf = false


    private fun showTimerPopup(selectedTime: Int, anchorView: View, isSpecial: Boolean = false) {
        val timeConfig: Pair<List<String>, List<Int>> = if (isSpecial) {
            Pair(
                listOf(
                    getString(R.string.last_days, TIMERONE / 24),
                    getString(R.string.last_days, APTIMERTWO / 24),
                    getString(R.string.last_days, APTIMERTHREE / 24)
                ),

                listOf(TIMERONE / 24, APTIMERTWO / 24, APTIMERTHREE / 24)
            )
        } else {
            Pair(
                listOf(
                    getString(R.string.last_hours, TIMERONE),
                    getString(R.string.recent_days, APTIMERTHREE / 24)
                ),

                listOf(TIMERONE, APTIMERTHREE / 24)
            )
        }
        // 解构获取值
        val (displayContent, timeList) = timeConfig
        // indexOf gives -1 when selectedTime is not in the list. Non-special lists mix units: the
        // first value is hours, the second days.
        val timer = CustomTimer(requireContext(), displayContent, timeList.indexOf(selectedTime))
        timer.setOnItemClickListener { _, position ->
            onTimeOptionSelected(
                displayContent,
                timeList,
                timer,
                position
            )
        }
        timer.setOnDismissListener { onPopupDismissed() }

        val popupHeight = timer.measureContentHeight()
        val coords = IntArray(2)
        anchorView.getLocationInWindow(coords)

        // Show the popup above the anchor when it would run past the bottom bound
        val yPos = coords[1] + anchorView.height / 2
        // yPos is the anchor's vertical middle in window coordinates. When flipped, the popup's
        // bottom sits one anchor height above the anchor's top.
        val adjustedY = if (yPos + popupHeight > scrollY) coords[1] - anchorView.height - popupHeight else yPos

        // The dimming is undone by onPopupDismissed, which runs from the dismiss listener.
        setWindowAlpha(0.9f)
        timer.showAtLocation(anchorView, 0, anchorView.x.toInt(), adjustedY)
    }

    private fun onTimeOptionSelected(
        content: List<String>,
        timeList: List<Int>,
        timer: CustomTimer,
        position: Int
    ) {
        // The branches are checked in order against currentChartIndex, so if chartType equals one
        // of the timer constants, the chart branch takes it.
        when (currentChartIndex) {
            chartType -> {
                mBinding.tvChartTime.text = content[position]
                // Only the chart branch skips the activity call when the value is unchanged. The
                // other branches always push the value.
                if (chartTimer != timeList[position]) {
                    chartTimer = timeList[position]

                    (activity as RouterMainActivity).setChartTime(chartTimer)
                }
            }
            BWTIMER -> {
                mBinding.tvBandwidthTime.text = content[position]
                tcVar = timeList[position]

                (activity as RouterMainActivity).setBandwidthTime(tcVar)
            }
            TOPTIMER -> {
                mBinding.tvTopClientTime.text = content[position]
                tClientVar = timeList[position]
                (activity as RouterMainActivity).setTopClientTime(tClientVar)
                // Clears the top-client list after a range change; it stays empty until new data
                // arrives.
                mBinding.topClientList.updateData(null)
            }
            APTIMER -> {
                mBinding.tvApLoadTime.text = content[position]
                loadChartTimer = timeList[position]
                (activity as RouterMainActivity).setApLoadTime(loadChartTimer)
            }
            APTOPTIMER -> {
                mBinding.tvApTopTime.text = content[position]
                apTopTimer = timeList[position]
                (activity as RouterMainActivity).setApTopTime(apTopTimer)

            }
        }
        timer.dismiss()
    }

    private fun setWindowAlpha(alpha: Float) {
        // Does nothing when the fragment has no activity or window.
        val layoutParams = activity?.window?.attributes
        layoutParams?.alpha = alpha
        activity?.window?.attributes = layoutParams
    }

    private fun loadOnlineDevices(devices: MutableList<RemoteDeviceBean>) {
        RealmManager.getInstance().queryGoingOnlineByProject(this).let { results ->
            results.forEach { goingOnlineDB ->
                Logger.d("rowan ---------> realm data sn = ${goingOnlineDB.sn}")

                // 移除超过6分钟的设备
                if (System.currentTimeMillis() - goingOnlineDB.timestamp >= 6 * 60 * 1000) {
                    // Only product, sn and mac are passed to identify the row. The stale record is
                    // not added to devices.
                    RealmManager.getInstance().deleteGoingOnlineAsync(
                        GoingOnlineDB(
                            goingOnlineDB.product,
                            goingOnlineDB.sn,
                            goingOnlineDB.mac
                        )
                    )
                } else if (devices.any {
                        // Stored macs are compared without colons and ignoring case, so "AA:BB"
                        // matches "aabb". A match on either sn or mac counts as a duplicate.
                        it.sn == goingOnlineDB.sn || it.mac.replace(":", "")
                            .equals(goingOnlineDB.mac, true)
                    }) {
                    // Skips only this record; the loop goes on with the next one.
                    return@forEach
                } else {
                    devices.add(
                        RemoteDeviceBean(
                            goingOnlineDB.sn,
                            goingOnlineDB.mac,
                            goingOnlineDB.type,
                            goingOnlineDB.product,
                            goingOnlineDB.projectId,
                            "",
                            goingOnlineDB.timestamp
                        )
                    )
                }
            }
        }
        val size = devices.size
        if (size > 0) {
            val product = devices[0].mode
            var flag = false
            for (item in devices) {
                // Any device whose mode differs from the first one switches both icons to the
                // generic one.
                if (item.mode != product) {
                    flag = true
                }
            }
            if (!flag) {
                Glide.with(this)
                    .load(RenrorexApplication.instance.getVectorImage(product))
                    .placeholder(CommonUtils.getDeviceIcon(product, devices[0].type))
                    .error(CommonUtils.getDeviceIcon(product, devices[0].type))
                    .into(mBinding.ivDeviceIcon)
                Glide.with(this)
                    .load(RenrorexApplication.instance.getVectorImage(product))
                    .placeholder(CommonUtils.getDeviceIcon(product, devices[0].type))
                    .error(CommonUtils.getDeviceIcon(product, devices[0].type))
                    .into(mBinding.newDeviceBar.ivDevice)
            } else {
                Glide.with(this).load(CommonUtils.getDeviceIcon("", null)).into(mBinding.ivDeviceIcon)
                Glide.with(this).load(CommonUtils.getDeviceIcon("", null)).into(mBinding.newDeviceBar.ivDevice)
            }
            // Counts above 99 show the more_99 text instead of the number.
            mBinding.tvNewDeviceCount.text = if (size > 99) getString(R.string.more_99) else size.toString()
            mBinding.newDeviceBar.tvCount.text = if (size > 99) getString(R.string.more_99) else size.toString()
            mBinding.newDeviceBar.tvTitle.text = getString(R.string.new_devices_list)
            mBinding.newDeviceLayout.visibility = View.VISIBLE
            mBinding.newDeviceBadge.visibility = View.VISIBLE
            // The divider follows statusLayout's visibility, so it only shows when that section
            // does.
            mBinding.root.findViewById<View>(R.id.line).visibility =
                mBinding.statusLayout.visibility
        } else {
            mBinding.newDeviceLayout.visibility = View.GONE
            mBinding.newDeviceBadge.visibility = View.GONE
            mBinding.root.findViewById<View>(R.id.line).visibility =
                View.GONE
        }
    }

    private fun onPopupDismissed() {
        setWindowAlpha(1f)
    }

    private fun startPolling() {
        // The zero initial delay makes the first tick fire at once, then one every 6 seconds. Each
        // call replaces the held disposable.
        disposable = Observable.interval(0L, 6L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Nothing is requested on a tick unless both readiness checks pass. The host must
                // be a RouterMainActivity, or the cast throws.
                if (getApLoadReady(this) && getWanRateReady(this)) {
                    (activity as RouterMainActivity).requestConnectionState()
                    (activity as RouterMainActivity).requestRefresh()
                    (activity as RouterMainActivity).requestNotices()
                    (activity as RouterMainActivity).requestNetStatus()
                }
            }
    }

    private fun bitsToBytes(value: Int): Float {
        // Fixed '.' separator so the text parses back in every locale
        val formatted = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US)).format(value / 8.0)
        // Example: 100 bits gives 12.5, formatted "12.50", returned as 12.5f.
        return formatted.toFloat()
    }

    private fun formatTimeLabel(time: String, isDate: Boolean): String {
        return if (isDate) {
            // Keeps characters 2 to 5 and puts a slash after the first two, so "12345678" becomes
            // "34/56".
            StringBuffer(time.substring(2, 6)).insert(2, "/").toString()
        } else {
            // Keeps everything from index 6 on and puts a colon after its first two characters, so
            // "1234567890" becomes "78:90". The input needs at least 8 characters or
            // substring/insert throws.
            StringBuffer(time.substring(6)).insert(2, ":").toString()
        }
    }

    // Default chart flags (1 = shown) chosen from the status flags
    private fun initDefaultCharts() {
        val isApGroupLeader = this.isApGroupLeader
        // Branches are tried in order, and the first seven cover every case except not-leader with
        // both statuses false. So nvrFlaf and cpeFlaf only take effect in that one case, and
        // nvrFlaf wins if both are set.
        chartNameList = when {
            isApGroupLeader && cNetStatus && cApStatus -> listOf(1, 1, 1, 0, 0, 0, 0, 0)
            isApGroupLeader && cNetStatus && !cApStatus -> listOf(1, 1, 1, 0, 0, 0, 0, 0)
            isApGroupLeader && !cNetStatus && cApStatus -> listOf(1, 1, 1, 0, 0, 0, 0, 0)
            !isApGroupLeader && cNetStatus && cApStatus -> listOf(0, 1, 1, 0, 0, 0, 0, 0)
            isApGroupLeader && !cNetStatus && !cApStatus -> listOf(1, 1, 1, 0, 0, 0, 0, 0)
            !isApGroupLeader && cNetStatus && !cApStatus -> listOf(0, 1, 1, 0, 0, 0, 0, 0)
            !isApGroupLeader && !cNetStatus && cApStatus -> listOf(0, 1, 1, 0, 0, 0, 0, 0)
            nvrFlaf -> listOf(0, 1, 1, 0, 0, 0, 0, 0)
            cpeFlaf -> listOf(0, 0, 0, 0, 1, 0, 0, 0)
            else -> listOf(1, 1, 1, 0, 0, 0, 0, 0)
        }
    }

}
