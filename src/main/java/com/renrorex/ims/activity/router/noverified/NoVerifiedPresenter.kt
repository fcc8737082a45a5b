/*
 * Presenter for a list of unactivated devices in the current project. It fetches that list on each
 * onResume call and repeats the fetch on a timer while polling is on. It also fetches the
 * project's device list and sends activation requests. setPolling starts or stops the timer,
 * setStopped pauses the reloads without cancelling it, and detachView cancels it.
 */
package com.renrorex.ims.activity.router.noverified

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.NoActivationBody
import com.renrorex.ims.network.bean.ProjectNoActivation
import com.renrorex.ims.network.bean.response.MaintainListResp
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import network.ApiCallback
import java.util.concurrent.TimeUnit

/**
 * Loads the project's unverified devices, every 5 s while the page is shown (polling on and not
 * stopped), and activates devices.
 */
class NoVerifiedPresenter(view: NoVerifiedView) : BasePresenter<NoVerifiedView>() {
    private var timer: Disposable? = null
    private var stopped = false

    init {
        attachView(view)
    }

    fun setPolling(polling: Boolean) {
        // Any earlier timer is cancelled first, so at most one runs; passing false just leaves it
        // cancelled.
        timer?.dispose()
        timer = null
        if (polling) {
            stopped = false
            // An initial delay of 0 loads at once, then every 5 s; ticks land on the main thread
            // and are skipped while stopped.
            timer = Observable.interval(0, 5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { if (!stopped) onResume() }
        }
    }

    fun setStopped(stopped: Boolean) {
        this.stopped = stopped
    }

    /** Reloads the unverified devices once. */
    override fun onResume() {
        mRequestManager.getProjectNoActivation2(object : ApiCallback<ProjectNoActivation>() {
            override fun onSuccess(result: ProjectNoActivation) {
                view?.showNoActivation(result)
            }

            override fun onFailure(code: Int) {}
        })
    }

    /** The project's devices, to tell which unverified ones are already in it. */
    fun loadDevices() {
        mRequestManager.getMaintainList(object : ApiCallback<MaintainListResp>() {
            override fun onSuccess(result: MaintainListResp) {
                view?.showDevList(result.result.orEmpty())
            }

            override fun onFailure(code: Int) {}
        })
    }

    fun doRemoteNoActivation(body: NoActivationBody) {
        mRequestManager.setNoActivation(body, object : ApiCallback<BaseResponse>() {
            override fun onSuccess(result: BaseResponse) {
                view?.onActivationSuccess()
                // A successful activation reloads the list at once instead of waiting for the next
                // tick.
                onResume()
            }

            override fun onFailure(code: Int) {
                view?.onActivationFailed(code)
            }
        })
    }

    override fun detachView() {
        // Cancelling here keeps ticks from reloading after the view is gone.
        timer?.dispose()
        super.detachView()
    }
}
