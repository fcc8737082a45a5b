/*
 * Loads and saves WAN port data for MeshWanConfigListView through mRequestManager and reports each
 * result back to the attached view. A failed load still goes through onWanDataLoaded with an empty
 * bean, which closes the view's loading dialog, and is followed by onLoadFailed. Saving sends the
 * given entries together with their count as wan_num.
 */
package com.renrorex.ims.activity.mesh.networkconfig;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.request.WanDataBody;
import com.renrorex.ims.network.bean.response.WanConfig;
import com.renrorex.ims.network.bean.response.WanDataBean;
import com.renrorex.ims.network.bean.response.WanDataRep;

import contract.MeshWanConfigListView;

import java.util.List;

import network.ApiCallback;
import network.ErrorBodyObserver;

import app.util.ErrorDispatcher;

public class MeshWanConfigListPresenter extends BasePresenter<MeshWanConfigListView> {

    MeshWanConfigListPresenter(MeshWanConfigListView wanConfigListView) {
        attachView(wanConfigListView);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 获取所有wan口信息
     */
    protected void loadWanData() {
        mRequestManager.requestWanData(new ApiCallback<WanDataBean>() {

            @Override
            public void onSuccess(WanDataBean wanDataBean) {
                if (view != null) {
                    view.onWanDataLoaded(wanDataBean);
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    // Called before onLoadFailed, so the view hides its dialog first.
                    view.onWanDataLoaded(new WanDataBean());
                    view.onLoadFailed();
                }
            }
        });
    }

    /**
     * 保存配置
     */
    protected void saveWanConfigs(List<WanConfig> WanConfigs) {
        WanDataBody body = new WanDataBody();
        body.setWan_config(WanConfigs);
        body.setWan_num(WanConfigs.size());
        mRequestManager.saveWanData(body, new ErrorBodyObserver<WanDataRep>() {
            @Override
            public void onBodyFailure(int respCode) {
                // Results that arrive after the view has detached are dropped.
                if (!isAttachView()) return;

                // A failure body with code 0 is treated as a successful save; any other code goes
                // to onSaveResult.
                if (respCode == 0) {
                    view.onSaveSuccess();
                } else {
                    view.onSaveResult(respCode);
                }
            }

            @Override
            public void onBodySuccess(WanDataRep wanDataRep) {
                if (!isAttachView()) return;
                int respCode = wanDataRep.getResp_code();
                int wanIndex = wanDataRep.getWan_index();
                view.onSaveResult(respCode);
                // With wanIndex 0 the message gets an empty string; otherwise it gets wanIndex - 1
                // as text, so 3 is passed as "2".
                if (wanIndex == 0) {
                    ErrorDispatcher.showErrorMessage(respCode, "");
                } else {
                    ErrorDispatcher.showErrorMessage(respCode, String.valueOf(wanIndex - 1));
                }
            }
        });
    }
}
