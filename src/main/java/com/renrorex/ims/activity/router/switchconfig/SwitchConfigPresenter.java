/*
 * Presenter for the switch settings screens. Each method sends one request through the shared
 * request manager and reports the outcome to the attached view, skipping that report when no view
 * is attached. Several public methods only forward to another one: loadSwitchConfig(sn) to
 * getSwitchConfig, refreshSwitchConfig and refreshSwitch to loadSwitchConfig(sn, meshId), and
 * saveSwitchConfig to saveSwitchSetting.
 */
package com.renrorex.ims.activity.router.switchconfig;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.ProjectInfoBody;
import com.renrorex.ims.network.bean.router.RouterInfoBean;
import com.renrorex.ims.network.bean.router.SwitchConfigBean;
import com.renrorex.ims.network.bean.router.SwitchSettingBody;
import com.renrorex.ims.network.bean.router.VlanAddDelBody;

import app.db.AppPreferences;
import contract.SwitchConfigView;
import network.ApiCallback;

/**
 * Loads and saves a switch's settings (ports, VLANs, loop prevention, default routing, DHCP) for
 * the switch settings screens.
 */
public class SwitchConfigPresenter extends BasePresenter<SwitchConfigView> {

    public SwitchConfigPresenter(SwitchConfigView view) {
        attachView(view);
    }

    /** Loads the device's header info, then its switch settings. */
    public void loadRouterInfo(String sn) {
        // The body carries the serial with a null second field, and the project id comes from
        // AppPreferences.getProjectId.
        ProjectInfoBody body = new ProjectInfoBody(sn, null);
        body.setId(AppPreferences.getProjectId());
        loadProjectInfo(body);
        // The settings request is sent without waiting for the header info, so either result may
        // reach the view first.
        getSwitchConfig(sn);
    }

    public void loadProjectInfo(ProjectInfoBody body) {
        mRequestManager.getRouterInfo2(body, new ApiCallback<RouterInfoBean>(true) {
            @Override
            public void onSuccess(RouterInfoBean bean) {
                if (view != null) {
                    // Success reports the same bean through both hooks, in this order.
                    view.onRouterInfoLoaded(bean);
                    view.onRouterInfo(bean);
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    view.onRequestError();
                }
            }
        });
    }

    public void loadSwitchConfig(String sn) {
        getSwitchConfig(sn);
    }

    public void getSwitchConfig(String sn) {
        mRequestManager.getSwitchConfig(sn, new ApiCallback<SwitchConfigBean>(true) {
            @Override
            public void onSuccess(SwitchConfigBean bean) {
                if (view == null) {
                    return;
                }
                // A null bean or a missing resp_data counts as no data: the view gets onEmpty,
                // onNoData and onDismissLoading, and neither loaded hook.
                if (bean == null || bean.resp_data == null) {
                    view.onEmpty();
                    view.onNoData();
                    view.onDismissLoading();
                } else {
                    // Both hooks receive the same bean, onSwitchConfigLoaded first.
                    view.onSwitchConfigLoaded(bean);
                    view.onSwitchSettingLoaded(bean);
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    view.onRequestError();
                    view.onDismissLoading();
                }
            }
        });
    }

    /** Asks the device to report its settings again; meshId is "" for a switch. */
    public void loadSwitchConfig(String sn, String meshId) {
        // doRefreshConfig takes the mesh id first and the serial second, the reverse of this
        // method's parameters.
        mRequestManager.doRefreshConfig(meshId, sn, new ApiCallback<BaseResponse>(true) {
            @Override
            public void onSuccess(BaseResponse response) {
                if (view != null) {
                    view.onDataRefreshed();
                    view.onRefreshComplete();
                    view.onOperationSuccess();
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    view.onRequestError();
                    view.onOperationFailed();
                    view.onDismissLoading();
                }
            }
        });
    }

    public void refreshSwitchConfig(String sn, String meshId) {
        loadSwitchConfig(sn, meshId);
    }

    public void refreshSwitch(String sn, String meshId) {
        loadSwitchConfig(sn, meshId);
    }

    public void saveSwitchConfig(SwitchSettingBody body) {
        saveSwitchSetting(body);
    }

    /** Success reloads the screens that stay open; the others close. */
    public void saveSwitchSetting(SwitchSettingBody body) {
        mRequestManager.setSwitchSetting(body, new ApiCallback<BaseResponse>(true) {
            @Override
            public void onSuccess(BaseResponse response) {
                if (view != null) {
                    // onRequestFinished comes first on both paths, followed by either the success
                    // hooks or the error hooks.
                    view.onRequestFinished();
                    view.onSaveSuccess();
                    view.onDataRefreshed();
                    view.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    view.onRequestFinished();
                    view.onRequestError();
                    // Failure fires five hooks, so a screen can react through any of them,
                    // including both onDismissLoading and hideLoading.
                    view.onOperationError();
                    view.onDismissLoading();
                    view.hideLoading();
                }
            }
        });
    }

    /**
     * Adds or removes a VLAN as the body says; success and failure each fire a single hook.
     */
    public void setVlanConfig(VlanAddDelBody body) {
        mRequestManager.addDelVlan2(body, new ApiCallback<BaseResponse>(true) {
            @Override
            public void onSuccess(BaseResponse response) {
                if (view != null) {
                    view.onOperationSuccess();
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    view.onOperationFailed();
                }
            }
        });
    }
}
