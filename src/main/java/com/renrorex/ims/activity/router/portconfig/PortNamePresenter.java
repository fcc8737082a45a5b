/*
 * Presenter for the port-name screen. It sends a SwitchPortBody through the shared request manager
 * and reports the outcome to the attached PortNameView, either as success or as a numeric failure
 * code.
 */
package com.renrorex.ims.activity.router.portconfig;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.router.SwitchPortBody;

import portview.PortNameView;
import network.ApiCallback;

public class PortNamePresenter extends BasePresenter<PortNameView> {

    public PortNamePresenter(PortNameView view) {
        super();
        attachView(view);
    }


    /**
     * 设置端口名称
     */
    protected void switchPort(SwitchPortBody body) {
        // Each result checks view for null, so a response that arrives while no view is attached
        // is dropped.
        mRequestManager.setSwitchPort(body, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                if (view != null) {
                    view.onSetNameSuccess();
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    view.onSetNameFailed(code);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
