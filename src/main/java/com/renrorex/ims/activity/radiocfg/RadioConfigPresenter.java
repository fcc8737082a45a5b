/*
 * Sends the radio config screen's requests and reports each result to the attached
 * RadioConfigView. The channel table request uses the project id from preferences. The radio list
 * and the save use the bodies the caller passes, and the sub-node channel flag is read under a
 * fixed key. Every callback checks isAttachView first, so a response that arrives after the view
 * detaches is dropped.
 */
package com.renrorex.ims.activity.radiocfg;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.ProjectInfoBody;
import com.renrorex.ims.network.bean.RadioCfg;
import com.renrorex.ims.network.bean.RadioCfgBean;
import com.renrorex.ims.network.bean.RadioChannelBean;
import com.renrorex.ims.network.bean.response.SingleKeyBean;

import app.db.AppPreferences;
import contract.RadioConfigView;
import network.ApiCallback;

/**
 * Loads a device's radios, the channel/power tables and the sub-node channel flag; saves the radios.
 */
public class RadioConfigPresenter extends BasePresenter<RadioConfigView> {
    public RadioConfigPresenter(RadioConfigView view) {
        attachView(view);
    }

    public void getChannelInfo() {
        // The body is built with nulls and only gets the current project id.
        ProjectInfoBody body = new ProjectInfoBody(null, null);
        body.setProject_id(AppPreferences.getCurManageProjectId());
        mRequestManager.requestRadioChannel(body, new ApiCallback<RadioChannelBean>() {
            @Override
            public void onSuccess(RadioChannelBean bean) {
                if (isAttachView()) view.showChannelInfo(bean);
            }

            // A failed channel request is not reported to the view.
            @Override
            public void onFailure(int code) {
            }
        });
    }

    public void getRadioConfig(ProjectInfoBody body) {
        mRequestManager.getDeviceRadioConfig(body, new ApiCallback<RadioCfgBean>() {
            @Override
            public void onSuccess(RadioCfgBean bean) {
                if (isAttachView()) {
                    // has is true only when both the data and its radio list are present;
                    // otherwise the view gets false with null.
                    boolean has = bean.getData() != null && bean.getData().getRadio() != null;
                    view.showRadioCfgs(has, has ? bean.getData().getRadio() : null);
                }
            }

            @Override
            public void onFailure(int code) {
                // A failed load is reported the same way as an empty answer: false with null.
                if (isAttachView()) view.showRadioCfgs(false, null);
            }
        });
    }

    public void getFieldValue(ProjectInfoBody body) {
        // The key is fixed, and the value comes back whole as a SingleKeyBean.
        mRequestManager.getSingleKey("sub_node_channel", new ApiCallback<SingleKeyBean>() {
            @Override
            public void onSuccess(SingleKeyBean bean) {
                if (isAttachView()) view.onFieldValueLoaded(bean);
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }

    public void saveRadioConfig(RadioCfg cfg) {
        mRequestManager.setDeviceRadioConfig(cfg, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                // Success is reported as 0 and failure as the request's error code, so the view
                // tells the two apart by that number.
                if (isAttachView()) view.onSaveResult(0);
            }

            @Override
            public void onFailure(int code) {
                if (isAttachView()) view.onSaveResult(code);
            }
        });
    }
}
