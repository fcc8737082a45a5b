/*
 * Sends plan-list and plan-delete requests through mRequestManager and forwards each result to the
 * attached PlanManagementView. Delete carries the row position through so the view can drop that
 * row on success. Load hands the response's plan list to the view. Only delete passes its error
 * code on to the view.
 */
package com.renrorex.ims.activity.account.plan;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.account.SGInfoListResponse;

import network.ApiCallback;

import contract.PlanManagementView;

public class PlanManagementPresenter extends BasePresenter<PlanManagementView> {

    /**
     * The view is attached at construction, so the request callbacks always have a view to report
     * to.
     */
    PlanManagementPresenter(PlanManagementView view) {
        attachView(view);
    }

    public void deletePlan(int sgid, int position) {
        mRequestManager.deletePlan(sgid, new ApiCallback<BaseResponse>() {
            @Override
            public void onFailure(int errorCode) {
                view.onDeleteError(errorCode);
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // The position given by the caller comes back unchanged, so it must still match
                // the row when the response arrives.
                view.onDeleteSuccess(position);
            }
        });
    }


    public void loadPlanList() {
        mRequestManager.getPlanList(new ApiCallback<SGInfoListResponse>() {
            @Override
            public void onFailure(int errorCode) {
                view.onLoadError();
            }

            @Override
            public void onSuccess(SGInfoListResponse planListResponse) {
                view.showPlanList(planListResponse.getPlanList());
            }
        });
    }
}
