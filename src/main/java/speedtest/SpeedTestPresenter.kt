/*
 * Runs router speed tests: it finds a router by search, or reuses the cached one, and hands its IP
 * and the phone's local IP to the SpeedTester singleton before starting a repeating or a single
 * test. The idle flag records whether a test is requested, and search callbacks that arrive after
 * stopTest are ignored. The chosen router stays cached until clearRouter. While resumed, an
 * 8-second interval polls Wi-Fi info, and detachView releases the tester.
 */
package speedtest

import android.text.TextUtils
import com.renrorex.ims.base.BasePresenter
import com.renrorex.speedtestlibrary.bean.RouterBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import speedtester.SpeedTestListener
import speedtester.SpeedTester
import search.UdpSearchManager
import app.util.RxUtils
import app.util.WifiUtil
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class SpeedTestPresenter : BasePresenter<SpeedTestView>() {
    /**
     * Reused by loadRouter on later starts, so no new search runs until clearRouter sets it to
     * null.
     */
    private var router: RouterBean? = null
    /**
     * The network id passed to the search; refreshWifiInfo overwrites it with the current
     * connection's bssid.
     */
    private var bssid: String? = null
    /**
     * Only start calls set it to false and only stopTest sets it back to true, so isRunning stays
     * true after a test ends on its own.
     */
    private var idle = true
    private var timerDisposable: Disposable? = null
    private val speedTester = SpeedTester.getInstance()
    /**
     * Assigned before loadRouter, so the search callbacks that use it always find it set.
     */
    private lateinit var listener: SpeedTestListener
    private val routerRepository = UdpSearchManager.getInstance()

    override fun detachView() {
        super.detachView()
        speedTester.release()
    }

    fun clearRouter() {
        router = null
    }

    fun startTest(
        bssid: String?,
        listener: SpeedTestListener
    ) {
        speedTester.setListener(listener)
        this.listener = listener
        this.bssid = bssid
        idle = false
        loadRouter(true)
    }

    fun refreshWifiInfo() {
        val info = WifiUtil.getConnectionInfo(mApp.applicationContext)
        // No connection info or an empty bssid counts as disconnected.
        if (info == null || TextUtils.isEmpty(info.bssid)) {
            view?.onWifiDisconnected()
        } else {
            bssid = info.bssid
            view?.onWifiConnected(info)
        }
    }

    val isRunning: Boolean
        get() = !idle

    fun stopTest() {
        idle = true
        speedTester.stop()
        view?.onTestStopped()
    }

    override fun onPause() {
        super.onPause()
        RxUtils.dispose(timerDisposable)
    }

    override fun onResume() {
        super.onResume()
        startRefreshTimer()
    }

    fun startDownloadTest(bssid: String?, listener: SpeedTestListener) {
        // The upload and download starters only set the direction before the repeating test
        // starts.
        speedTester.setUpload(false)
        startTest(bssid, listener)
    }

    fun startUploadTest(bssid: String?, listener: SpeedTestListener) {
        speedTester.setUpload(true)
        startTest(bssid, listener)
    }

    /**
     * Same as startTest, but it runs a single test instead of a repeating one.
     */
    fun startTestOnce(
        bssid: String?,
        listener: SpeedTestListener
    ) {
        speedTester.setListener(listener)
        this.listener = listener
        this.bssid = bssid
        idle = false
        loadRouter(false)
    }

    private fun startRefreshTimer() {
        // Guarded so that repeated onResume calls never stack timers; onPause disposes the timer
        // so the next resume makes a new one. The first tick comes after 8 seconds.
        if (timerDisposable == null || timerDisposable!!.isDisposed) {
            timerDisposable = Observable.interval(8, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { refreshWifiInfo() }
                .subscribe()
        }
    }

    private fun compareDevType(
        bastDevType: String,
        curDevType: String
    ): Boolean {
        // Returns true only when the types differ and the candidate is "router". Example: best
        // "ap" with candidate "router" gives true, while "router" against "router" gives false, so
        // the first router is kept.
        if (bastDevType != curDevType) {
            return curDevType == "router"
        }
        return false
    }

    private fun loadRouter(refresh: Boolean) {
        view?.showLoadingDialog()
        // A cached router skips the search and closes the loading dialog at once.
        if (router != null) {
            view?.dismissLoadingDialog()
            view?.onRouterSelected(router!!)
            speedTester.setRouterIp(router!!.ip)
            speedTester.setLocalIp(WifiUtil.getIpAddress())
            if (refresh) {
                speedTester.startRefreshingTest()
            } else {
                speedTester.startSingleTest()
            }
        } else {
            routerRepository.startSearch(
                bssid,
                object : UdpSearchManager.SearchResultListener {
                    override fun onSearchTimeout() {
                        view?.dismissLoadingDialog()
                        // Results that arrive after stopTest are dropped once the dialog is
                        // closed; an active test gets error 12 on timeout or on an empty list.
                        if (idle) return
                        listener.onError(12)
                    }

                    override fun onSearchResult(routerBeans: ArrayList<RouterBean>) {
                        view?.dismissLoadingDialog()
                        if (idle) return
                        if (routerBeans.isEmpty()) {
                            listener.onError(12)
                            return
                        }
                        // Starts from the first entry. An entry connected to this phone wins at
                        // once and ends the loop; otherwise a "router" replaces a non-router best.
                        // Example: [ap, router, connected ap] picks router, then the connected ap.
                        var bestRouter: RouterBean = routerBeans[0]
                        for (curRouter in routerBeans) {
                            if (curRouter.isConnectedCurPhone) {
                                bestRouter = curRouter
                                break
                            }
                            if (compareDevType(bestRouter.devType, curRouter.devType)) {
                                bestRouter = curRouter
                            }
                        }
                        router = bestRouter
                        view?.onRouterSelected(bestRouter)
                        speedTester.setRouterIp(bestRouter.ip)
                        speedTester.setLocalIp(WifiUtil.getIpAddress())
                        if (refresh) {
                            speedTester.startRefreshingTest()
                        } else {
                            speedTester.startSingleTest()
                        }
                    }
                }
            )
        }
    }
}
