/*
 * Drives the switch detail screen. Each public method sends one cloud request through
 * mRequestManager and passes the outcome to the attached SwitchDetailView, checking the view for
 * null first because the callback may arrive after it is gone. loadDevPassword or loadRouterInfo
 * stores the serial in sn. The polled calls, checkUpgrade and the setting calls then read that
 * field. While the screen is resumed, a 5 s interval on the main thread re-reads the maintain list
 * and PoE reset status. Setting calls that succeed reload the device through loadRouterInfo with
 * no delay.
 */
package com.renrorex.ims.activity.router.switchdetail;

import android.text.TextUtils;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.LoopConfigBody;
import com.renrorex.ims.network.bean.ProjectInfoBody;
import com.renrorex.ims.network.bean.RemotePasswordResponse;
import com.renrorex.ims.network.bean.mesh.MeshMaintainBody;
import com.renrorex.ims.network.bean.mesh.RemoteWebBean;
import com.renrorex.ims.network.bean.request.NodeRemoveBody;
import com.renrorex.ims.network.bean.response.MaintainListResp;
import com.renrorex.ims.network.bean.router.PoeRebootBean;
import com.renrorex.ims.network.bean.router.PoeRebootBody;
import com.renrorex.ims.network.bean.router.RouterInfoBean;
import com.renrorex.ims.network.bean.router.RouterUpgradeBody;
import com.renrorex.ims.network.bean.router.SwitchPortBody;
import com.renrorex.ims.network.bean.router.UpgradeDesBean;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.db.AppPreferences;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import network.ApiCallback;

/**
 * Loads one switch and sends its settings to the cloud. While the screen is shown, the device's
 * maintain status and PoE reset status are polled every 5 s.
 */
public class SwitchDetailPresenter extends BasePresenter<SwitchDetailView> {

    /**
     * Serial of the shown switch, stored by loadDevPassword and loadRouterInfo; the polls,
     * checkUpgrade and the setting methods read it instead of taking an argument.
     */
    private String sn;
    /**
     * Subscription of the 5 s poll; non-null only between onResume and onPause.
     */
    private Disposable poll;

    SwitchDetailPresenter(SwitchDetailView view) {
        attachView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a poll only when none is active, so a second onResume without onPause does not
        // stack timers. The first tick fires after 5 s, not at once, and ticks move to the main
        // thread before the requests start.
        if (poll == null || poll.isDisposed()) {
            poll = Observable.interval(5L, 5L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(t -> {
                        getMaintainInfo();
                        loadPoeRebootInfo();
                    });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disposing stops further ticks; nulling the field lets the next onResume build a new
        // interval.
        if (poll != null) {
            poll.dispose();
            poll = null;
        }
    }

    public void loadDevPassword(String sn) {
        // Stored before the empty check, so an empty serial also makes the polled requests return
        // early.
        this.sn = sn;
        if (TextUtils.isEmpty(sn)) {
            return;
        }
        mRequestManager.getRemotePassword2(sn, new ApiCallback<RemotePasswordResponse>(true) {
            @Override
            public void onSuccess(RemotePasswordResponse resp) {
                if (view != null) {
                    view.onRemotePasswordLoaded(resp);
                }
                // The remote link is loaded whether the password request succeeds or fails, and
                // even when the view has already gone.
                loadRemoteLink(sn);
            }

            @Override
            public void onFailure(int code) {
                loadRemoteLink(sn);
            }
        });
    }

    /**
     * Loads the device after delayMs; isRefresh makes the screen confirm the reload.
     */
    public void loadRouterInfo(String sn, int delayMs, boolean isRefresh) {
        this.sn = sn;
        // The body carries the serial and the current project id from AppPreferences; the second
        // constructor argument is left null.
        ProjectInfoBody body = new ProjectInfoBody(sn, null);
        body.setId(AppPreferences.getProjectId());
        // A zero or negative delay requests at once; otherwise, e.g. delayMs 3000, the request
        // starts after 3 s, with the subscriber on the main thread.
        if (delayMs <= 0) {
            loadProjectInfo(body, isRefresh);
            return;
        }
        Observable.timer(delayMs, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> loadProjectInfo(body, isRefresh));
    }

    public void loadProjectInfo(ProjectInfoBody body, boolean isRefresh) {
        // Success passes isRefresh to the view unchanged; any failure code becomes a page error.
        mRequestManager.getRouterInfo2(body, new ApiCallback<RouterInfoBean>(true) {
            @Override
            public void onSuccess(RouterInfoBean bean) {
                if (view != null) {
                    view.onRouterInfoLoaded(bean, isRefresh);
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    view.onPageError(code);
                }
            }
        });
    }

    /** Reloads the device, its status and its PoE reset state. */
    public void refreshAll() {
        // Uses the stored serial, no delay and isRefresh false, then fetches both polled states at
        // once instead of waiting for the next tick.
        loadRouterInfo(sn, 0, false);
        getMaintainInfo();
        loadPoeRebootInfo();
    }

    public void loadRemoteLink(String sn) {
        // An empty URL means there is no link, so the view hides its tip using the returned
        // status; otherwise the link is passed with show set to false.
        mRequestManager.getRemoteWebUrl2(sn, 0, new ApiCallback<RemoteWebBean>(true) {
            @Override
            public void onSuccess(RemoteWebBean bean) {
                if (view == null) {
                    return;
                }
                if (TextUtils.isEmpty(bean.getUrl())) {
                    view.hideTipView(bean.getStatus());
                } else {
                    view.onRemoteLinkLoaded(bean.getUrl(), false);
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    view.onRemoteLinkError(code);
                }
            }
        });
    }

    /** Reports this device's entry of the maintain list as its online, reboot and upgrade state. */
    public void getMaintainInfo() {
        // Nothing is requested before a serial is known.
        if (TextUtils.isEmpty(sn)) {
            return;
        }
        // The whole maintain list is fetched and searched for this serial; a failed request is
        // dropped and the next poll tick tries again.
        mRequestManager.getMaintainList(new ApiCallback<MaintainListResp>(true) {
            @Override
            public void onSuccess(MaintainListResp resp) {
                MaintainListResp.MaintainBean bean = find(resp.getResult());
                // No view call is made when the serial is not found anywhere in the list.
                if (view != null && bean != null) {
                    // Worked cases for the third argument: upgrade status -1 with device status 1
                    // gives false; upgrade status -1 with device status 3 gives true; any other
                    // upgrade status gives true. The raw upgrade status is passed last.
                    view.onPortStatusChanged(bean.getStatus() == 1, bean.getIsReboot() == 1,
                            !(bean.getWholeUpgradeStatus() == -1 && bean.getStatus() != 3), bean.getIs_going_online() == 1,
                            bean.getWholeUpgradeStatus());
                }
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }

    /**
     * Pre-order search: an entry is compared, then its child_nodes are searched before the next
     * sibling, so a match under the first entry wins over the second entry itself. A null list at
     * any depth counts as no match; callers have already returned on an empty sn, so equals runs
     * on a non-null value.
     */
    private MaintainListResp.MaintainBean find(List<MaintainListResp.MaintainBean> list) {
        if (list == null) {
            return null;
        }
        for (MaintainListResp.MaintainBean bean : list) {
            if (sn.equals(bean.getSn())) {
                return bean;
            }
            MaintainListResp.MaintainBean child = find(bean.getChild_nodes());
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * Polled together with the maintain status; failures are ignored and retried on the next tick.
     */
    private void loadPoeRebootInfo() {
        if (TextUtils.isEmpty(sn)) {
            return;
        }
        mRequestManager.getPoeRebootStatus2(sn, new ApiCallback<PoeRebootBean>(true) {
            @Override
            public void onSuccess(PoeRebootBean bean) {
                if (view != null) {
                    view.onPoeRebootInfo(bean);
                }
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }

    /** Restarts the switch, or with reset restores its factory settings. */
    public void restartDevice(String sn, boolean reset) {
        // One callback serves both the restart and the reset request, branching on reset.
        ApiCallback<BaseResponse> callback = new ApiCallback<BaseResponse>(true) {
            @Override
            public void onSuccess(BaseResponse response) {
                // When the view is gone, success does nothing at all, not even the status refresh.
                if (view == null) {
                    return;
                }
                if (reset) {
                    view.setSuccess();
                }
                // Refreshes status at once so the reboot shows before the next tick; this reads
                // the stored sn, not the sn argument.
                getMaintainInfo();
            }

            @Override
            public void onFailure(int code) {
                if (view == null) {
                    return;
                }
                if (reset) {
                    view.onSetError(code);
                } else {
                    view.onRestartError(code);
                }
            }
        };
        // A reset has its own request; a restart goes through the node reboot request with a body
        // holding the project id and one serial entry whose second value is null.
        if (reset) {
            mRequestManager.resetSwitch(sn, callback);
        } else {
            MeshMaintainBody body = new MeshMaintainBody();
            body.projectid = AppPreferences.getProjectId();
            body.addSnInfoList(sn, null);
            mRequestManager.rebootDeviceNode2(body, callback);
        }
    }

    public void removeNode(NodeRemoveBody body) {
        mRequestManager.removeDeviceNode(body, new ApiCallback<BaseResponse>(true) {
            @Override
            public void onSuccess(BaseResponse response) {
                if (view != null) {
                    view.onDeleteSuccess();
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    view.onSetError(code);
                }
            }
        });
    }

    public void checkUpgrade() {
        // Asks for upgrade details of the stored serial; the second argument is left null.
        mRequestManager.getUpgradeDescription2(sn, null, new ApiCallback<UpgradeDesBean>(true) {
            @Override
            public void onSuccess(UpgradeDesBean bean) {
                if (view != null) {
                    view.showUpgradeInfo(bean);
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    view.onUpgradeError(code);
                }
            }
        });
    }

    /** Starts the upgrade; its progress arrives through the maintain status. */
    public void upgradeDevice(List<RouterUpgradeBody.SnInfoBean> list) {
        mRequestManager.upgradeDevices(list, new ApiCallback<BaseResponse>(true) {
            @Override
            public void onSuccess(BaseResponse response) {
                // Success only triggers a status refresh; the view hears of the upgrade through
                // the next maintain report.
                getMaintainInfo();
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    // Upgrade failures are reported through onRemoveNodeError.
                    view.onRemoveNodeError(code);
                }
            }
        });
    }

    public void updateLoopConfig(LoopConfigBody body) {
        mRequestManager.setLoopConfig(body, new ApiCallback<BaseResponse>(true) {
            @Override
            public void onSuccess(BaseResponse response) {
                // The reload runs only while a view is attached, uses the stored serial and passes
                // isRefresh false.
                if (view != null) {
                    view.setSuccess();
                    loadRouterInfo(sn, 0, false);
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    view.onSwitchError(code);
                }
            }
        });
    }

    public void renameDevice(String name, String sn) {
        mRequestManager.setDeviceName(name, sn, new ApiCallback<BaseResponse>(true) {
            @Override
            public void onSuccess(BaseResponse response) {
                if (view != null) {
                    // The view gets the name that was sent; the device info is not reloaded.
                    view.onRenameSuccess(name);
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    view.onSetError(code);
                }
            }
        });
    }

    public void setPortLabel(SwitchPortBody body) {
        mRequestManager.setSwitchPort(body, new ApiCallback<BaseResponse>(true) {
            @Override
            public void onSuccess(BaseResponse response) {
                if (view != null) {
                    // Success is reported before the reload; failure goes to onSaveFailed with the
                    // code, not to onSaveResult.
                    view.onSaveResult(true);
                    loadRouterInfo(sn, 0, false);
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    view.onSaveFailed(code);
                }
            }
        });
    }

    public void setPoeWatchdog(int enable) {
        // Like setFanMode and setLightStatus below, this sends the stored serial and the given
        // value as is, with a new callback from settingCallback.
        mRequestManager.setPoeWatchdogConfig(sn, enable, settingCallback());
    }

    public void setFanMode(int fan) {
        mRequestManager.setFanConfig(sn, fan, settingCallback());
    }

    public void setLightStatus(int light) {
        mRequestManager.setSwitchLight(sn, light, settingCallback());
    }

    /** A switch setting: success reloads the device, failure reports the code. */
    private ApiCallback<BaseResponse> settingCallback() {
        // A new callback is built for each request; it reads sn only when the request completes,
        // so the reload targets the serial stored at that moment.
        return new ApiCallback<BaseResponse>(true) {
            @Override
            public void onSuccess(BaseResponse response) {
                if (view != null) {
                    view.setSuccess();
                    loadRouterInfo(sn, 0, false);
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    view.onSetError(code);
                }
            }
        };
    }

    /** Starts a PoE reset; its progress arrives through the PoE reset status. */
    public void rebootPoe(PoeRebootBody body) {
        mRequestManager.rebootPoe(body, new ApiCallback<BaseResponse>(true) {
            @Override
            public void onSuccess(BaseResponse response) {
                // Reads the PoE reset status at once rather than waiting for the next 5 s tick.
                loadPoeRebootInfo();
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    view.onPoeRebootError(code);
                }
            }
        });
    }

    /** Usage report, sent and forgotten. */
    public void trackEvent(String key) {
        // Both outcomes are ignored, so the screen never reacts to this request.
        mRequestManager.setBury2(key, new ApiCallback<BaseResponse>(true) {
            @Override
            public void onSuccess(BaseResponse response) {
            }

            @Override
            public void onFailure(int errorCode) {
            }
        });
    }
}
