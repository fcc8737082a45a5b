/*
 * Keeps the port-mapping list in step with the gateway. onResume loads the current project's
 * gateway config and shows it, or shows null on failure. deletePortConfig sends a changed config
 * and reloads through onResume when that succeeds. While a view is attached, every path ends in
 * one onRequestComplete call.
 */
package com.renrorex.ims.activity.router.gateway.portmapping;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.router.GatewayConfigBean;
import com.renrorex.ims.network.bean.router.GatewayConfigBody;

import java.util.HashMap;

import app.db.AppPreferences;
import network.ApiCallback;

/** Loads the gateway's port mappings each time the screen resumes, and deletes entries. */
public class PortMappingPresenter extends BasePresenter<PortMappingView> {

    public PortMappingPresenter(PortMappingView view) {
        attachView(view);
    }

    @Override
    public void onResume() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pname", String.valueOf(AppPreferences.getCurManageProjectId()));
        mRequestManager.getGatewayConfig(params, new ApiCallback<GatewayConfigBean>() {
            @Override
            public void onSuccess(GatewayConfigBean data) {
                if (view != null) {
                    // The data is shown before onRequestComplete, so the view already has its list
                    // when loading ends.
                    view.showPortConfigs(data);
                    view.onRequestComplete();
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    view.showPortConfigs(null);
                    view.onRequestComplete();
                }
            }
        });
    }

    public void deletePortConfig(GatewayConfigBody body) {
        mRequestManager.setGatewayConfig(body, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                // There is no view check here because the reload does its own, and the reload is
                // what calls onRequestComplete.
                onResume();
            }

            @Override
            public void onFailure(int code) {
                // A failed delete does not reload, so the list keeps its old entries.
                if (view != null) {
                    view.onRequestComplete();
                }
            }
        });
    }
}
