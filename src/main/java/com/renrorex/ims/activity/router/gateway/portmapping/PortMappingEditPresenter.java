/*
 * Saves one port mapping in two steps. checkCount fetches the current project's gateway config and
 * passes the number of existing mappings to the view. The view decides whether to go on and then
 * calls savePortConfig. Both requests report failure through onSaveFinished with a nonzero code.
 */
package com.renrorex.ims.activity.router.gateway.portmapping;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.router.GatewayConfigBean;
import com.renrorex.ims.network.bean.router.GatewayConfigBody;

import java.util.HashMap;

import app.db.AppPreferences;
import network.ApiCallback;

/** Counts the gateway's port mappings before an add, and saves one mapping. */
public class PortMappingEditPresenter extends BasePresenter<PortMappingEditView> {

    public PortMappingEditPresenter(PortMappingEditView view) {
        attachView(view);
    }

    public void checkCount() {
        HashMap<String, String> params = new HashMap<>();
        // pname carries the managed project's ID as text.
        params.put("pname", String.valueOf(AppPreferences.getCurManageProjectId()));
        mRequestManager.getGatewayConfig(params, new ApiCallback<GatewayConfigBean>() {
            @Override
            public void onSuccess(GatewayConfigBean data) {
                if (view != null) {
                    // A missing port_config list counts as zero mappings.
                    view.checkCountAndSave(data.getPort_config() == null ? 0 : data.getPort_config().size());
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    // A failure code of 0 becomes -1, because 0 means saved to the view. For
                    // example, 0 becomes -1 and 500 stays 500.
                    view.onSaveFinished(code == 0 ? -1 : code);
                }
            }
        });
    }

    public void savePortConfig(GatewayConfigBody body) {
        mRequestManager.setGatewayConfig(body, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                if (view != null) {
                    view.onSaveFinished(0);
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    view.onSaveFinished(code == 0 ? -1 : code);
                }
            }
        });
    }
}
