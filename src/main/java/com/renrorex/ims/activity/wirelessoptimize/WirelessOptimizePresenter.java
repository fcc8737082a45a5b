/*
 * Runs a wireless optimization for an attached view: it starts the run, picks up a run that is
 * already going, loads wireless info and polls progress. startOptimize and resumeIfRunning both
 * put the view into the running state and then call queryOptimizeStatus. queryOptimizeStatus keeps
 * calling itself through scheduleStatusCheck until the percent reaches 100 or the status is no
 * longer running. Most callbacks check isAttachView before they touch the view, so a detached view
 * ends the polling at its next tick.
 */
package com.renrorex.ims.activity.wirelessoptimize;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.constant.ErrorCode;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.response.OptimizeStatusBean;
import com.renrorex.ims.network.bean.response.WirelessOptimizeBean;
import com.renrorex.ims.utils.NetworkUtils;
import com.renrorex.ims.widget.ToastUtils2;

import contract.WirelessOptimizeView;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import network.ApiCallback;

public class WirelessOptimizePresenter extends BasePresenter<WirelessOptimizeView> {

    /**
     * Polls come 1000 ms apart while a run is going and after failures while online, and 5000 ms
     * apart when there is no network connection.
     */
    private final int pollIntervalMs = 1000;
    private final int offlineRetryMs = 5000;
    private final int completePercent = 100;
    private final int runningStatus = 1;

    public WirelessOptimizePresenter(WirelessOptimizeView view) {
        attachView(view);
    }

    /**
     * Sets a one-shot timer that calls queryOptimizeStatus on the main thread after delayMs. The
     * Disposable is not stored, so only the attach check at the start of queryOptimizeStatus stops
     * the chain.
     */
    private void scheduleStatusCheck(int delayMs) {
        Observable.timer(delayMs, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        queryOptimizeStatus();
                    }
                });
    }

    // Polls the optimization status until it is complete, retrying more slowly when offline
    protected void queryOptimizeStatus() {
        if (!isAttachView()) return;

        mRequestManager.getOptimizeStatus(new ApiCallback<OptimizeStatusBean>() {
            @Override
            public void onSuccess(OptimizeStatusBean resp) {
                if (!isAttachView()) return;
                // For example, status 1 with percent 40 schedules another poll in 1000 ms and
                // shows 40. Percent 100 shows 100 and schedules no further poll. Any other status
                // reports a stop and ends polling.
                if (resp.getStatus() == runningStatus) {
                    int percent = resp.getPercent();
                    if (percent < completePercent) {
                        scheduleStatusCheck(pollIntervalMs);
                    }
                    view.updateProgress(percent);

                } else {
                    view.onOptimizeStopped();
                }
            }

            @Override
            public void onFailure(int code) {
                if (!isAttachView()) return;
                // Failure code 34 is treated as completion: the view shows 100 and polling stops.
                if (code == 34) {
                    view.updateProgress(completePercent);
                } else {
                    // Any other failure keeps polling, every 5000 ms when offline and every 1000
                    // ms otherwise, and passes -1 to updateProgress.
                    if (!NetworkUtils.isNetworkConnected(mApp)) {
                        scheduleStatusCheck(offlineRetryMs);
                    } else {
                        scheduleStatusCheck(pollIntervalMs);
                    }
                    view.updateProgress(-1F);
                }
            }
        });
    }

    /**
     * Checks once whether a run is already active. If it is, this restores the running state and
     * current percent and then starts polling. A status other than running, or any failure,
     * changes nothing.
     */
    protected void resumeIfRunning() {
        mRequestManager.getOptimizeStatus(new ApiCallback<OptimizeStatusBean>() {
            @Override
            public void onSuccess(OptimizeStatusBean resp) {
                if (resp.getStatus() == runningStatus) {
                    if (!isAttachView()) return;
                    view.setOptimizeState(runningStatus);
                    view.updateProgress(resp.getPercent());
                    queryOptimizeStatus();
                }
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }

    protected void loadWirelessInfo() {
        mRequestManager.getWirelessOptimizeInfo(new ApiCallback<WirelessOptimizeBean>() {
            @Override
            public void onSuccess(WirelessOptimizeBean bean) {
                if (!isAttachView()) return;
                view.onWirelessInfoLoaded(bean);
            }

            @Override
            public void onFailure(int code) {
                if (!isAttachView()) return;
                view.onWirelessInfoFailed();
            }
        });
    }

    /**
     * On success this moves the view to running and starts polling.
     */
    protected void startOptimize() {
        mRequestManager.startWirelessOptimize(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse resp) {
                if (!isAttachView()) return;
                view.setOptimizeState(runningStatus);
                queryOptimizeStatus();
            }

            @Override
            public void onFailure(int code) {
                // Common error codes are passed over here with no toast. Code 27 is handled like
                // success and joins polling. Any other code shows the generic error toast, whether
                // or not the view is attached.
                if (!ErrorCode.isCommonError(code)) {
                    if (code == 27) {
                        if (!isAttachView()) return;
                        view.setOptimizeState(runningStatus);
                        queryOptimizeStatus();
                    } else {
                        ToastUtils2.showToast(R.string.common_error_hint);
                    }
                }
            }
        });
    }

}
