/*
 * Presenter for the device detail screen: initData stores the device serial and switch flag, then
 * loads the router info. Later calls read the stored serial (find and checkVersion), while
 * getDeviceState takes the PoE serial from its body argument and rebootDevice and saveConfig take
 * theirs as parameters. The upgrade, reboot and PoE reboot actions share stateCallback, whose
 * success tells the view to reload its data. Every callback checks view for null before using it.
 */
package com.renrorex.ims.activity.router.detail;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.ProjectInfoBody;
import com.renrorex.ims.network.bean.mesh.MeshMaintainBody;
import com.renrorex.ims.network.bean.request.NodeRemoveBody;
import com.renrorex.ims.network.bean.response.MaintainListResp;
import com.renrorex.ims.network.bean.router.PoeRebootBean;
import com.renrorex.ims.network.bean.router.PoeRebootBody;
import com.renrorex.ims.network.bean.router.RouterInfoBean;
import com.renrorex.ims.network.bean.router.RouterUpgradeBody;
import com.renrorex.ims.network.bean.router.UpgradeDesBean;

import java.util.List;

import app.db.AppPreferences;
import contract.RouterDetailView;
import network.ApiCallback;

/**
 * Loads one device of the project (its router info) and its state (maintain entry; for a switch
 * its PoE reset and save state), and sends the device actions of the detail screen to the cloud.
 */
public class RouterDetailPresenter extends BasePresenter<RouterDetailView> {

    /**
     * The serial stored by initData; refreshDeviceInfo, find and checkVersion read it, so initData
     * has to run before them.
     */
    private String sn;
    /**
     * Set only through initData; getDeviceState reads it to decide whether the PoE reset state is
     * also fetched.
     */
    private boolean isSwitch;

    RouterDetailPresenter(RouterDetailView view) {
        attachView(view);
    }

    /**
     * Entry point for the screen: the serial and switch flag are stored first, because the device
     * info request made right after reads the serial.
     */
    public void initData(String sn, boolean isSwitch) {
        this.sn = sn;
        this.isSwitch = isSwitch;
        refreshDeviceInfo();
    }

    public void refreshDeviceInfo() {
        // The body carries this device's serial and the current managed project id, which is set
        // on the line below.
        ProjectInfoBody body = new ProjectInfoBody(sn, null);
        body.setId(AppPreferences.getCurManageProjectId());
        mRequestManager.getRouterInfo2(body, new ApiCallback<RouterInfoBean>(true) {
            @Override
            public void onSuccess(RouterInfoBean bean) {
                if (view != null) {
                    view.onDeviceInfoLoaded(bean);
                }
            }

            @Override
            public void onFailure(int code) {
                // The failure code is dropped; the view only learns that the request failed.
                if (view != null) {
                    view.onRequestFailed();
                }
            }
        });
    }

    /** The device's entry of the maintain list gives its online, reboot, upgrade and local state. */
    public void getDeviceState(ProjectInfoBody body) {
        // The whole maintain list is fetched and searched here for this device, so if its serial
        // is not in the list the view gets no state update.
        mRequestManager.getMaintainList(new ApiCallback<MaintainListResp>(true) {
            @Override
            public void onSuccess(MaintainListResp resp) {
                MaintainListResp.MaintainBean bean = find(resp.getResult());
                // The view is updated only when it is attached and the device was found. The four
                // flags are status 1, isReboot 1, a nonzero wholeUpgradeStatus and manageMode 2.
                if (view != null && bean != null) {
                    // manageMode 2 is a device managed on the LAN only.
                    view.updateRebootState(bean.getStatus() == 1, bean.getIsReboot() == 1,
                            bean.getWholeUpgradeStatus() != 0, bean.getManageMode() == 2);
                }
            }

            @Override
            public void onFailure(int code) {
            }
        });
        // Only switches request the PoE state, and that request uses the serial in the given body
        // rather than the stored one.
        if (isSwitch) {
            mRequestManager.getPoeRebootStatus2(body.getSn(), new ApiCallback<PoeRebootBean>(true) {
                @Override
                public void onSuccess(PoeRebootBean bean) {
                    if (view != null) {
                        view.updatePoeRebootInfo(bean);
                    }
                }

                @Override
                public void onFailure(int code) {
                }
            });
        }
    }

    /**
     * Depth-first search by serial: each entry is checked before its child_nodes, and the first
     * match in list order wins. Example: for the list [A with child B, C] and the serial of B, A
     * does not match, the search into A's children returns B, and C is never checked. A null list,
     * such as a node with no child_nodes, or a missing stored serial gives null.
     */
    private MaintainListResp.MaintainBean find(List<MaintainListResp.MaintainBean> list) {
        if (list == null || sn == null) {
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

    public void checkVersion() {
        // Failure calls showVersionUnknown, so the view gets one of its two version calls either
        // way.
        mRequestManager.getUpgradeDescription2(sn, null, new ApiCallback<UpgradeDesBean>(true) {
            @Override
            public void onSuccess(UpgradeDesBean bean) {
                if (view != null) {
                    view.setVersionText(bean.getVer());
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    view.showVersionUnknown();
                }
            }
        });
    }

    /**
     * The list is passed through unchanged; success reloads the device state through
     * stateCallback.
     */
    public void upgradeDevice(List<RouterUpgradeBody.SnInfoBean> list) {
        mRequestManager.upgradeDevices(list, stateCallback());
    }

    /**
     * The serial comes from the argument, not from the stored field; the body also carries the
     * current project id.
     */
    public void rebootDevice(String sn, String meshId) {
        MeshMaintainBody body = new MeshMaintainBody();
        body.projectid = AppPreferences.getCurManageProjectId();
        body.addSnInfoList(sn, meshId);
        mRequestManager.rebootDeviceNode2(body, stateCallback());
    }

    public void rebootPoe(PoeRebootBody body) {
        mRequestManager.rebootPoe(body, stateCallback());
    }

    /** An action whose progress shows in the device state: success reloads that state. */
    private ApiCallback<BaseResponse> stateCallback() {
        // A new callback is made for each action. Success calls onRequestDone and then
        // refreshData; failure calls only onRequestFailed and ignores the code.
        return new ApiCallback<BaseResponse>(true) {
            @Override
            public void onSuccess(BaseResponse response) {
                if (view != null) {
                    view.onRequestDone();
                    view.refreshData();
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    view.onRequestFailed();
                }
            }
        };
    }

    /** Saves the switch's running configuration; the view treats code 0 as saved. */
    public void saveConfig(String sn) {
        // Success passes 0 to onSaveError and then reloads the data; failure passes the error code
        // and does not reload.
        mRequestManager.globalSaveConfig(sn, new ApiCallback<BaseResponse>(true) {
            @Override
            public void onSuccess(BaseResponse response) {
                if (view != null) {
                    view.onSaveError(0);
                    view.refreshData();
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    view.onSaveError(code);
                }
            }
        });
    }

    public void removeDevice(NodeRemoveBody body) {
        // Unlike the stateCallback actions, success here calls only onDeleteSuccess and does not
        // reload.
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
                    view.onRequestFailed();
                }
            }
        });
    }
}
