/*
 * Screen that measures Wi-Fi download and upload speed through a SpeedTestPresenter, with this
 * activity acting as both its view and its test listener. onResume registers the Wi-Fi receiver,
 * resets the buttons and asks for fresh Wi-Fi info. onPause stops any test and unregisters the
 * receiver, so each resume pairs with one registration. The presenter reports back through
 * onWifiConnected, onWifiDisconnected, the show*Result methods, showError, onRouterSelected and
 * onTestStopped. mIsStartDownLoad and mIsStartUpLoad record which test the buttons treat as
 * running, and updateButtons styles both buttons from them.
 */
package com.renrorex.ims.activity.tool.wireless

import android.content.Context
import android.content.IntentFilter
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.renrorex.ims.R
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.widget.ToastUtils2
import com.renrorex.ims.widget.axislinechart.SpeedRateView
import com.renrorex.speedtestlibrary.bean.RouterBean
import speedtester.SpeedTestListener
import log.Logger
import speedtest.SpeedTestPresenter
import speedtest.SpeedTestView
import app.util.CommonUtils
import app.util.WifiUtil

class WirelessTestActivity : BaseActivity<SpeedTestPresenter>(), SpeedTestView,
    SpeedTestListener {
    private var tv_routerBean: LinearLayout? = null
    private var mTitle: TextView? = null
    private var mChartDownLoad: SpeedRateView? = null
    private var mChartUpload: SpeedRateView? = null
    private var mBtnStartDownLoad: AppCompatButton? = null
    private var mBtnStartUpload: AppCompatButton? = null
    private var tv_start: TextView? = null
    private var tv_status: TextView? = null
    private var tv_ssid: TextView? = null
    private var tv_bssid: TextView? = null
    private var tv_speed: TextView? = null
    private var tv_rssi: TextView? = null
    private var tv_download: TextView? = null
    private var tv_upLoad: TextView? = null
    private var tv_ip: TextView? = null
    private var tv_deviceMac: TextView? = null
    private var tv_deviceType: TextView? = null
    /**
     * Each click handler clears the other flag and resetButtons clears both, so this flag and
     * mIsStartUpLoad are never true together.
     */
    private var mIsStartDownLoad = false
    private var mIsStartUpLoad = false


    /**
     * Set by onWifiConnected and passed to the presenter when a test starts; null until a
     * connection has been reported.
     */
    private var bssid: String? = null
    private var ssid: String ?= null
    override fun getContentViewResId(): Int {
        return R.layout.activity_speed_test
    }

    override fun initActivity(savedInstanceState: Bundle?) {
        mTitle = findViewById(R.id.tv_title_name)
        tv_start = findViewById(R.id.tv_start)
        tv_ssid = findViewById(R.id.tv_ssid)
        tv_bssid = findViewById(R.id.tv_bssid)
        tv_speed = findViewById(R.id.tv_speed)
        tv_rssi = findViewById(R.id.tv_rssi)
        tv_status = findViewById(R.id.tv_status)
        mChartDownLoad = findViewById(R.id.chart_download)
        mChartUpload = findViewById(R.id.chart_upload)
        mBtnStartDownLoad = findViewById(R.id.btn_start_download)
        mBtnStartUpload = findViewById(R.id.btn_start_upload)
        tv_download = findViewById(R.id.tv_download)
        tv_upLoad = findViewById(R.id.tv_upLoad)
        tv_deviceType = findViewById(R.id.tv_deviceType)
        tv_ip = findViewById(R.id.tv_ip)
        tv_deviceMac = findViewById(R.id.tv_deviceMac)
        tv_routerBean = findViewById(R.id.ll_routerBean)
        mTitle?.setText(R.string.Speed_Test)
        viewClickListener()
        // Both checks only warn with a toast; setup continues either way.
        if (!CommonUtils.isLocationEnabled(this)) {
            ToastUtils2.showToast(R.string.common_no_location_pop)
        }
        if (!WifiUtil.isWifiConnected()) {
            ToastUtils2.showToast(R.string.device_set_tip13)
        }

    }

    override fun onPause() {
        super.onPause()
        // Stops any running test before unregistering the receiver that onResume registered.
        presenter.stopTest()
        unregisterReceiver(mWiFiChangeReceiver)
    }

    override fun onResume() {
        super.onResume()
        initWiFiBroadCast()
        // Both flags are cleared on each resume because onPause stopped whatever test was running.
        resetButtons()
        presenter?.refreshWifiInfo()
    }

    //WiFi相关的监听回调
    private val mWiFiChangeReceiver =
        WifiStateReceiver(WifiStateReceiver.WifiStateListener { statusWifi: Boolean ->
            tv_routerBean?.visibility = View.GONE
            // Any state change hides the router panel first. A true value fetches Wi-Fi info
            // again; false stops a running test and warns that the link dropped. One broadcast can
            // dispatch twice, so the refresh can run twice.
            if (statusWifi) {
                presenter?.refreshWifiInfo()
            } else {
                if (presenter.isRunning) {
                    presenter.stopTest()
                    ToastUtils2.showToast(R.string.tools_link_speed_error_3)
                }
            }
        })


    private fun initWiFiBroadCast() {
        val filter = IntentFilter()
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        // From TIRAMISU onward the receiver is registered as not exported, so other apps cannot
        // send to it; older versions use the overload without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mWiFiChangeReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(mWiFiChangeReceiver, filter)
        }
    }

    /** 按键监听事件类 */
    private fun viewClickListener() {
        findViewById<ImageButton>(R.id.imgBtn_backward).setOnClickListener { v: View ->
            this.onBackClicked(
                v
            )
        }
        tv_start?.setOnClickListener { v: View ->
            this.onStartClicked(
                v
            )
        }
        mBtnStartDownLoad?.setOnClickListener { v: View ->
            this.onFirstButtonClicked(
                v
            )
        }
        mBtnStartUpload?.setOnClickListener { v: View ->
            this.onSecondButtonClicked(
                v
            )
        }
    }

    private fun onBackClicked(v: View) {
        onBackPressed()
    }

    /**
     * The start text stays greyed until the presenter answers, because onWifiConnected and
     * onWifiDisconnected both re-enable it.
     */
    private fun onStartClicked(view: View) {
        tv_start?.isEnabled = false
        tv_start?.setTextColor(resources.getColor(R.color.text_b6b6b6))
        presenter?.refreshWifiInfo()

    }


    /**
     * Toggles the download test: a running one is stopped, otherwise one starts only if Wi-Fi is
     * connected. The early return leaves both flags and both buttons untouched. Otherwise the
     * upload flag is cleared and updateButtons restyles both buttons.
     */
    private fun onFirstButtonClicked(v: View) {
        if (mIsStartDownLoad) {
            presenter.stopTest()
        } else {
            if (!WifiUtil.isWifiConnected()) {
                ToastUtils2.showToast(R.string.device_set_tip13)
                return
            }
            presenter.startDownloadTest(bssid, this)
        }
        mIsStartDownLoad = !mIsStartDownLoad
        mIsStartUpLoad = false
        updateButtons()
    }

    /**
     * Same toggle for the upload test, with the roles of the two flags swapped.
     */
    private fun onSecondButtonClicked(v: View) {
        if (mIsStartUpLoad) {
            presenter.stopTest()
        } else {
            if (!WifiUtil.isWifiConnected()) {
                ToastUtils2.showToast(R.string.device_set_tip13)
                return
            }
            presenter.startUploadTest(bssid, this)
        }
        mIsStartDownLoad = false
        mIsStartUpLoad = !mIsStartUpLoad
        updateButtons()
    }

    fun getTv_routerBean(): LinearLayout? {
        return tv_routerBean
    }

    /**
     * Codes 12, 100, 13 and -3 get their own messages and any other code gets a generic one. In
     * each case the dialog is hidden, the router is cleared and both buttons return to idle.
     */
    override fun showError(code: Int) {
        when (code) {
            12 -> {
                ToastUtils2.showToast(R.string.speed_test_server_err_2)
            }

            100 -> {
                ToastUtils2.showToast(R.string.speed_test_server_err_1)
            }

            13 -> {
                ToastUtils2.showToast(R.string.device_set_tip13)
            }

            -3 -> {
                ToastUtils2.showToast(R.string.speed_test_server_err_3)
            }

            else -> {
                ToastUtils2.showToast(R.string.speed_test_server_connet_error)
            }
        }
        hideDialog()
        presenter.clearRouter()
        resetButtons()
    }

    override fun onWifiConnected(wifiInfo: WifiInfo) {
        tv_start?.isEnabled = true
        tv_start?.setTextColor(resources.getColor(R.color.brand_primary))
        bssid = wifiInfo.bssid
        ssid = wifiInfo.ssid
        // Strips one leading and one trailing double quote, so an SSID reported as "Home" with
        // quotes is displayed as Home.
        if (!TextUtils.isEmpty(ssid)) {
            if (ssid?.substring(0, 1) == "\"") {
                ssid = ssid!!.substring(1, ssid!!.length)
            }
            if (ssid?.substring(ssid!!.length - 1) == "\"") {
                ssid = ssid!!.substring(0, ssid!!.length - 1)
            }
        }
        tv_ssid?.text = ssid
        tv_bssid?.text = bssid?.uppercase()
        // RSSI is shown as reported with a dBm suffix, e.g. -55 becomes -55dBm.
        val wifiLevel = wifiInfo.rssi.toString() + "dBm"
        tv_rssi?.text = (wifiLevel)
        val linkSpeed: String?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            linkSpeed = (getString(R.string.tools_link_speed_download) + wifiInfo.txLinkSpeedMbps
                .toString() + ("Mbps") + "/" + getString(R.string.tools_link_speed_upload)
                    + wifiInfo.rxLinkSpeedMbps.toString() + "Mbps")
        } else {
            linkSpeed = ("${wifiInfo.linkSpeed}Mbps")

        }
        tv_speed?.text = linkSpeed
    }

    /**
     * Only the labels are reset; the bssid and ssid fields keep their last values, so a test
     * started now still passes the previous bssid.
     */
    override fun onWifiDisconnected() {
        tv_start?.isEnabled = true
        tv_start?.setTextColor(resources.getColor(R.color.brand_primary))
        tv_ssid?.text = ("--")
        tv_bssid?.text = ("--")
        tv_rssi?.text = ("--")
        tv_speed?.text = ("--")
    }

    /**
     * download must parse as a Float for the chart, while the text view shows the raw string
     * followed by Mbps.
     */
    override fun showDownloadResult(download: String) {
        Logger.log(download)
        hideDialog()
        val speed = "$download Mbps"
        tv_download?.text = (speed)
        mChartDownLoad?.setSpeed(download.toFloat())
    }

    override fun showUploadResult(upload: String) {
        Logger.log(upload)
        hideDialog()
        val speed = "$upload Mbps"
        tv_upLoad?.text = speed
        mChartUpload?.setSpeed(upload.toFloat())
    }

    /**
     * The panel with MAC, IP and device type appears only when the selected router is not the one
     * this phone is connected to.
     */
    override fun onRouterSelected(routerBean: RouterBean) {
        if (routerBean.isConnectedCurPhone) {
            tv_routerBean?.visibility = View.GONE
        } else {
            tv_deviceMac?.text = routerBean.mac
            tv_ip?.text = routerBean.ip
            tv_deviceType?.text = getDeviceTypeName(routerBean.devType.lowercase())
            tv_routerBean?.visibility = View.VISIBLE
        }
    }

    /**
     * Expects a lowercased type: router and ac share the router title, ap has its own title, and
     * any other value is shown unchanged.
     */
    private fun getDeviceTypeName(devType: String): String {
        return when (devType) {
            "router", "ac" -> getString(R.string.router_detail_title)
            "ap" -> getString(R.string.ap_detail_title)
            else -> devType
        }
    }

    override fun onTestStopped() {
        tv_routerBean?.visibility = View.GONE
    }

    private fun disableButton(button: AppCompatButton?) {
        button?.isEnabled = false
        button?.setTextColor(resources.getColor(R.color.gray_CDCDCD))
    }

    private fun resetFirstButton() {
        mIsStartDownLoad = false
        mBtnStartDownLoad?.isEnabled = true
        mBtnStartDownLoad?.setText(R.string.tools_link_speed_download_action)
        mBtnStartDownLoad?.setTextColor(resources.getColor(R.color.btn_add_photo_bg))
    }

    private fun resetSecondButton() {
        mIsStartUpLoad = false
        mBtnStartUpload?.isEnabled =true
        mBtnStartUpload?.setText(R.string.tools_link_speed_upload_action)
        mBtnStartUpload?.setTextColor(resources.getColor(R.color.text_primary))
    }

    /**
     * Clears both flags, re-enables both buttons and restores their start labels and colours;
     * updateButtons also calls it when neither test is active.
     */
    private fun resetButtons() {
        resetSecondButton()
        resetFirstButton()
    }

    private fun styleActiveButton(button: AppCompatButton?) {
        button?.setText(R.string.tools_link_speed_stop_action)
        button?.setTextColor(resources.getColor(R.color.red_color))
    }

    /**
     * The running test's button gets the red stop label, while the other button is disabled and
     * greyed out; with neither flag set, both buttons are reset.
     */
    private fun updateButtons() {
        if (mIsStartUpLoad) {
            disableButton(mBtnStartDownLoad)
            styleActiveButton(mBtnStartUpload)
        } else if (mIsStartDownLoad) {
            disableButton(mBtnStartUpload)
            styleActiveButton(mBtnStartDownLoad)
        } else {
            resetButtons()
        }
    }

    override fun createPresenter(): SpeedTestPresenter {
        // The presenter is attached to this activity as its view as soon as it is created.
        return SpeedTestPresenter().apply { attachView(this@WirelessTestActivity) }
    }

}
