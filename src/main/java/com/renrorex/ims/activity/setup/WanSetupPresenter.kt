/*
 * Saves WAN settings, then polls the device's network status until it reports connected or the
 * retries run out, and tells the view the outcome. The constructor loads the current WAN config
 * for display. saveWanConfig starts a new round, and its success hands off to checkNetworkStatus,
 * which loops through checkNetwork's delayed reposts. saveGeneration ties each callback to the
 * save that started it, so replies from an older round are dropped.
 */
package com.renrorex.ims.activity.setup

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import network.ApiCallback
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.WanConfig
import com.renrorex.ims.network.bean.WanData
import com.renrorex.ims.network.bean.mesh.NetworkCheckBean
import app.util.ErrorDispatcher

class WanSetupPresenter(mView: WanSetupView) : BasePresenter<WanSetupView>() {

    private var retryCount = 0
    private var checkJob: Job? = null
    /**
     * Bumped on every save; callbacks capture it and return early when it no longer matches the
     * current value.
     */
    private var saveGeneration = 0
    val view: WanSetupView = mView

    init {
        attachView(mView)
        requestWanConfig()
    }

    private fun requestWanConfig() {
        mRequestManager.getWanData(object : ApiCallback<WanData>() {
            override fun onFailure(code: Int) {}
            override fun onSuccess(data: WanData?) {
                if (data != null && isAttachView) {
                    view.showWanConfig(data.wan_config)
                }
            }
        })
    }

    fun saveWanConfig(wanCfgList: MutableList<WanConfig>) {
        // Stops any delayed check left over from a previous save before the new round begins.
        checkJob?.cancel()
        val generation = ++saveGeneration
        retryCount = 0
        mRequestManager.saveWanData(WanData(wanCfgList), object : ApiCallback<BaseResponse>(true) {
            override fun onFailure(code: Int) {
                ErrorDispatcher.showErrorMessage(code, "")
                if (isAttachView) {
                    view.setNetworkConnected(false)
                }
            }

            override fun onSuccess(response: BaseResponse?) {
                if (generation != saveGeneration) return
                checkNetworkStatus()
            }
        })
    }

    fun checkNetworkStatus() {
        val generation = saveGeneration
        mRequestManager.fetchNetworkStatus(object : ApiCallback<NetworkCheckBean?>() {
            override fun onFailure(code: Int) {
                if (generation != saveGeneration) return
                checkNetwork()
            }

            override fun onSuccess(data: NetworkCheckBean?) {
                if (generation != saveGeneration) return
                // The first two replies after a save are polled again whatever their status,
                // because retryCount 0 and 1 always reschedule, so status is only judged from the
                // third reply on.
                if (retryCount < 2) {
                    checkNetwork()
                } else {
                    // Status 4 is treated as connected; anything else is polled again
                    if (data?.status != 4) {
                        checkNetwork()
                    } else {
                        if (isAttachView) {
                            view.setNetworkConnected(true)
                        }
                    }
                }
            }
        })
    }

    private fun checkNetwork() {
        // Allows five delayed rechecks per round, so at most six status fetches follow a save; if
        // the sixth reply is still not status 4, the round ends with a disconnected result and the
        // counter is reset.
        if (retryCount < 5) {
            retryCount++
            checkJob = ViewClickUtils.postDelayed(CoroutineScope(Dispatchers.IO.plus(SupervisorJob())), 2000) {
                checkNetworkStatus()
            }
        } else {
            retryCount = 0
            if (isAttachView) {
                view.setNetworkConnected(false)
            }
        }
    }

    override fun detachView() {
        // Cancelling first keeps a pending delayed check from starting another request after the
        // view has gone.
        checkJob?.let { it.cancel() }
        super.detachView()
    }

    companion object
}
