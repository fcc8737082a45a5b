/*
 * Reports the router's WAN connection type to the view. A failed request is reported as -2, the
 * same as no WAN. Each -2 schedules exactly one new request 3 s later on the main thread, so
 * retries continue until another type arrives or the view detaches.
 */
package com.renrorex.ims.activity.setup

import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.mesh.WanConnectType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import network.ApiCallback

/**
 * Asks the router which WAN connection it found; while there is none (-2) it asks again every 3 s.
 */
class SetupWanPresenter(mView: WanView) : BasePresenter<WanView>() {
    /**
     * Holds only the latest scheduled retry, which detachView cancels.
     */
    private var retryJob: Job? = null

    init {
        attachView(mView)
    }

    fun loadData() {
        mRequestManager.getWanConnect(object : ApiCallback<WanConnectType>() {
            override fun onSuccess(data: WanConnectType) = report(data.type)
            override fun onFailure(code: Int) = report(-2)
        })
    }

    private fun report(status: Int) {
        // After detach nothing is reported, and no further retry is scheduled.
        if (!isAttachView) return
        view.onWanStatusChanged(status)
        if (status == -2) {
            retryJob = ViewClickUtils.postDelayed(CoroutineScope(Dispatchers.Main + SupervisorJob()), 3000) {
                // Checked again because the view may detach during the 3 s wait.
                if (isAttachView) loadData()
            }
        }
    }

    override fun detachView() {
        retryJob?.cancel()
        super.detachView()
    }
}
