/*
 * Polls a bridge's detail for the topology screen and saves its remark. loadDetail requests the
 * detail and passes the data or error code to the view. schedulePoll then starts a 2000 ms timer
 * whose tick calls loadDetail again, so the loop keeps running until onPause sets paused and
 * disposes the pending timer. Calling loadDetail again clears paused and restarts the loop.
 * saveRemark is a single request that reports either the saved bridge name or the error code.
 */
package com.renrorex.ims.activity.router.bridge.bridgetopo

import com.renrorex.ims.base.BasePresenter
import com.renrorex.ims.network.bean.BaseResponse
import com.renrorex.ims.network.bean.BridgeDetailRes
import com.renrorex.ims.network.bean.BridgeRemarkBody
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import network.ApiCallback
import java.util.concurrent.TimeUnit

class BridgeTopoPresenter(
    view: BridgeTopoView,
) : BasePresenter<BridgeTopoView>() {
    /**
     * Subscription of the one pending poll timer; each new timer replaces it and onPause disposes
     * it.
     */
    private var disposable: Disposable? = null

    /**
     * Set by onPause and cleared by loadDetail; a response that arrives after pause sees it set
     * and schedules no further poll.
     */
    private var paused = false

    init {
        attachView(view)
    }

    fun loadDetail(
        sn: String,
        type: Int,
    ) {
        paused = false
        mRequestManager.getBridgeDetail(sn, type, object : ApiCallback<BridgeDetailRes?>() {
            override fun onSuccess(res: BridgeDetailRes?) {
                if (!isAttachView) return
                view.showDetail(res?.data)
                schedulePoll(sn, type)
            }

            override fun onFailure(code: Int) {
                if (!isAttachView) return
                view.showDetailError(code)
                // Failures also schedule the next poll, so a failing request is retried every 2000
                // ms like a successful one.
                schedulePoll(sn, type)
            }
        })
    }

    fun saveRemark(body: BridgeRemarkBody) {
        mRequestManager.saveBridgeRemark(body, object : ApiCallback<BaseResponse?>() {
            override fun onSuccess(baseResponse: BaseResponse?) {
                view.showBridgeName(body.bridge_name)
            }

            override fun onFailure(code: Int) {
                view.showRemarkError(code)
            }
        })
    }

    // Reloads the bridge detail again after two seconds.
    private fun schedulePoll(
        sn: String,
        type: Int,
    ) {
        if (paused) return
        Observable
            .timer(2000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    // Disposes any earlier timer before keeping this one, so at most one pending
                    // tick is held.
                    disposable?.dispose()
                    disposable = d
                }

                override fun onNext(aLong: Long) {
                    loadDetail(sn, type)
                }

                override fun onError(e: Throwable) {
                    if (disposable != null && !disposable!!.isDisposed) {
                        disposable!!.dispose()
                        disposable = null
                    }
                }

                override fun onComplete() {}
            })
    }

    override fun onPause() {
        super.onPause()
        paused = true
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }
}
