/*
 * Runs a local multicast search for devices while a radar animation plays, then either passes the
 * found list to AddDeviceActivity or shows an empty state offering rescan, QR scan and Wi-Fi
 * settings. onResume starts a search whenever `resumed` is true, and each search replaces the
 * previous searcher and resets both device lists. Replies are parsed as RouterBean: pending ones
 * go into a separate cached list, and the rest are de-duplicated by mac and checked against the
 * stored supported-model list before being published to mApp. On timeout, what happens depends on
 * whether a camera permission request is in flight and whether this activity is on top.
 */
package com.renrorex.ims.activity.adddevice

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.renrorex.ims.R
import com.renrorex.ims.activity.scan.QRScanActivity
import com.renrorex.ims.base.BaseActivity
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.AllSupportResponse
import com.renrorex.ims.network.bean.RouterBean
import databinding.ActivityAddDeviceSearchBinding
import app.discovery.MulticastSearcher
import app.lifecycle.ActivityStack
import log.Logger
import app.db.AppPreferences
import app.util.CommonUtils
import app.util.SpanHighlighter
import app.util.setGone
import app.util.setVisible
import java.io.Serializable
import java.util.Locale

class AddDeviceSearchActivity : BaseActivity<BasePresenter<*>>() {

    /**
     * Inflating also calls setContentView, so the first access to binding is what installs the
     * layout.
     */
    private val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActivityAddDeviceSearchBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }

    private var searchCallback: MulticastSearcher? = null
    private var foundDevices: MutableList<RouterBean>? = null
    private var pendingDevices: MutableList<RouterBean>? = null

    /**
     * Set while the camera permission request is outstanding, so a search timeout in that window
     * does not navigate away; permissionFail then does the deferred navigation.
     */
    private var permissionDenied = false
    private var searchDone = false
    private var addProject = false

    private var supportResponse: AllSupportResponse? = null
    private var supportEnabled = false

    private val cameraPermissions = arrayOf(Manifest.permission.CAMERA)
    private val STATUS_PENDING = 1

    /**
     * Gates the radar and search in onResume and onPause. It is cleared when a search ends empty,
     * so returning to the screen keeps the empty state, and rescan sets it back.
     */
    private var resumed = true

    override fun createPresenter(): BasePresenter<*>? = null

    override fun getContentViewResId(): Int = R.layout.activity_add_device_search

    @SuppressLint("SetTextI18n")
    override fun initActivity(args: Bundle?) {
        setColor(R.color.colorPrimary)

        // Clears the app-wide lists so devices from an earlier visit are not carried into this
        // search.
        mApp.setCachedRouterBeans(null)
        mApp.setRouterBeans(null)

        intent.extras?.let {
            addProject = it.getBoolean("isAddProject")
        }

        binding.apply {
            titleBar.titleText.setText(R.string.add_title)
            titleBar.backButton.setOnClickListener { onBackPressedDispatcher.onBackPressed() }

            rescanButton.setOnClickListener {
                resumed = true
                this.titleBar.titleText.setText(R.string.add_title)
                searchEmptyLayout.setGone()
                radarLayout.setVisible()
                radarView.startScan()
                startSearch()
            }

            scanButton.setOnClickListener {
                if (checkPermissions(cameraPermissions)) {
                    toNextActivity(QRScanActivity::class.java, Bundle().apply {
                        putBoolean("isAddProject", addProject)
                    })
                    // Stops the searcher so its timeout cannot also open AddDeviceActivity while
                    // the scanner is shown.
                    searchCallback?.stop()
                } else {
                    permissionDenied = true
                    requestPermission(cameraPermissions, 1010)
                }
            }

            wifiSettingsButton.setOnClickListener {
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }

            SpanHighlighter(mContext, color = R.color.colorAccent)
                .setClickableTargets(
                    "${getString(R.string.add_step2)} ${getString(R.string.find_device)} >",
                    "${getString(R.string.find_device)} >"
                )
                .applyTo(textStep2, true).setListener(object : SpanHighlighter.SpanClickListener {
                    override fun onItemClick(pos: Int) {
                        toNextActivity(SupportDevActivity::class.java)
                    }
                })
        }

        // Parsed once per creation. If this yields null while filtering is on, isSupportedDevice
        // rejects every device.
        supportResponse = Gson().fromJson(AppPreferences.getAllSupportMode(), AllSupportResponse::class.java)
        supportEnabled = AppPreferences.isModeInterflow()
    }

    override fun onPause() {
        super.onPause()
        if (resumed) binding.radarView.stopScan()
    }

    override fun onResume() {
        super.onResume()
        if (resumed) {
            binding.radarView.startScan()
            startSearch()
        }
    }

    override fun permissionFail(requestCode: Int) {
        super.permissionFail(requestCode)
        permissionDenied = false
        // Navigates only if the search already finished with results. If the search is still
        // running, onSearchTimeout handles navigation because permissionDenied is now false.
        if (searchDone && !CommonUtils.isEmpty(foundDevices)) {
            toNextActivity(AddDeviceActivity::class.java, Bundle().apply {
                putSerializable("addType", foundDevices as Serializable)
                putBoolean("isAddProject", addProject)
            })
        }
    }

    override fun permissionSuccess(requestCode: Int) {
        super.permissionSuccess(requestCode)
        permissionDenied = false
        if (requestCode == 1010) {
            toNextActivity(QRScanActivity::class.java, Bundle().apply {
                putBoolean("isAddProject", addProject)
            })
            searchCallback?.stop()
        }
    }

    // When filtering is enabled, only devices whose product matches a supported model are accepted
    private fun isSupportedDevice(development: RouterBean): Boolean {
        if (!supportEnabled) return true
        val response = supportResponse ?: return false
        // Matching is a case-insensitive substring test, so a product "XR-500 Pro" is accepted by
        // a dev_mode of "xr-500".
        response.renrorex?.takeIf { !it.isNullOrEmpty() }?.forEach { dev ->
            dev.dev_support_list.forEach { sup ->
                if (development.product.lowercase(Locale.getDefault())
                        .contains(sup.dev_mode.lowercase(Locale.getDefault()))
                ) return true
            }
        }
        return false
    }

    private fun startSearch() {
        // Stops the old searcher before the lists are replaced, so its callbacks cannot keep
        // feeding results after a restart.
        searchCallback?.stop()
        foundDevices = ArrayList()
        pendingDevices = ArrayList()
        searchDone = false
        searchCallback = object : MulticastSearcher() {

            @SuppressLint("SetTextI18n")
            override fun onSearchTimeout() {
                Logger.debug("search local device done")
                searchDone = true

                // If another activity is on top, or the camera permission prompt is pending, the
                // timeout only marks the search as done.
                if (!permissionDenied && ActivityStack.getTopActivity() is AddDeviceSearchActivity) {
                    if (!CommonUtils.isEmpty(foundDevices)) {
                        toNextActivity(AddDeviceActivity::class.java, Bundle().apply {
                            putSerializable("addType", foundDevices as Serializable)
                            putBoolean("isAddProject", addProject)
                        })
                    } else {
                        // Clearing resumed stops onResume from silently restarting the search
                        // behind the empty screen.
                        resumed = false
                        binding.searchEmptyLayout.setVisible()
                        binding.radarLayout.setGone()
                        binding.radarView.stopScan()
                        binding.titleBar.titleText.text = "${getString(R.string.find_bind_title)}(0)"
                    }
                }
            }

            override fun onDeviceFound(fromAddr: String, message: String) {
                Logger.info("-----> json:$message")
                // Replies carrying resp_code, unparsable JSON and a null parse result are all
                // dropped without affecting the lists.
                if (message.contains("resp_code")) return
                val response = try { Gson().fromJson(message, RouterBean::class.java) } catch (e: JsonParseException) { null } ?: return
                if (TextUtils.equals("mesh", response.type)) return
                response.addr = fromAddr
                // Pending devices skip both the mac check and the support filter, so repeated
                // replies from one device are appended again.
                if (response.status == STATUS_PENDING) {
                    pendingDevices!!.add(response)
                    mApp.setCachedRouterBeans(pendingDevices)
                    return
                }
                var exists = false
                var i = 0
                val size = foundDevices!!.size
                // Linear scan by mac against the devices accepted so far. For example, a second
                // reply from mac AA:BB sets exists and is not added again.
                while (i < size) {
                    if (foundDevices!![i].mac == response.mac) {
                        exists = true
                        break
                    }
                    i++
                }
                // Runs after the duplicate check; a device is stored only if it is both new and
                // supported.
                if (!isSupportedDevice(response)) return
                if (!exists) {
                    foundDevices!!.add(response)
                    mApp.setRouterBeans(foundDevices)
                }
            }
        }
        // Started after assignment so that a later startSearch or scan can stop this exact
        // instance.
        searchCallback!!.start()
    }
}
