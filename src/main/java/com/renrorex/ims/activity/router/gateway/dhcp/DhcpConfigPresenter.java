/*
 * Reloads the gateway's DHCP config on every onResume and again after each successful modify. A
 * failed load passes null to the view, so the view must handle a null config.
 */
package com.renrorex.ims.activity.router.gateway.dhcp;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.router.DhcpConfigBean;
import com.renrorex.ims.network.bean.router.DhcpModifyBody;

import contract.DhcpConfigView;
import network.ApiCallback;

/** Loads the gateway's DHCP servers each time the screen resumes, and stores changes. */
public class DhcpConfigPresenter extends BasePresenter<DhcpConfigView> {

    public DhcpConfigPresenter(DhcpConfigView view) {
        attachView(view);
    }

    @Override
    public void onResume() {
        // Failure also calls onConfigLoaded, with null, so each load gives the view exactly one
        // call.
        mRequestManager.getDhcpConfig(new ApiCallback<DhcpConfigBean>() {
            @Override
            public void onSuccess(DhcpConfigBean data) {
                if (view != null) {
                    view.onConfigLoaded(data);
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    view.onConfigLoaded(null);
                }
            }
        });
    }

    /** Deletes (op 2) or switches (op 3) the servers in the body; the list is reloaded after success. */
    public void modifyDhcp(DhcpModifyBody body) {
        // Success reports true and runs onResume again to reload the list. Failure reports false
        // and then the error code. The reload only happens while a view is attached.
        mRequestManager.setDhcp2(body, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                if (view != null) {
                    view.onDeleteResult(true);
                    onResume();
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    view.onDeleteResult(false);
                    view.onRequestError(code);
                }
            }
        });
    }
}
