/*
 * Issues the examination requests for a NetworkExaminationView. restartExamination starts a run
 * and then always polls once, whether the start call succeeded or failed. fetchExamination polls
 * once and reports the outcome to the view, and scheduling further polls is left to the view.
 */
package com.renrorex.ims.activity.networkexamination;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.constant.ErrorCode;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.response.NetworkExaminationBean;

import contract.NetworkExaminationView;
import network.ApiCallback;

public class NetworkExaminationPresenter extends BasePresenter<NetworkExaminationView> {
    public NetworkExaminationPresenter(NetworkExaminationView view) {
        attachView(view);
    }

    /**
     * Both callbacks do nothing once the view is detached. On failure, the view is told only about
     * errors that ErrorCode.isKnownError rejects, or about code 15002. Any other known error ends
     * polling without a callback.
     */
    protected void fetchExamination() {
        mRequestManager.getNetworkExamination(new ApiCallback<NetworkExaminationBean>(true) {
            @Override
            public void onSuccess(NetworkExaminationBean networkExaminationBean) {
                if (!isAttachView()) {
                    return;
                }
                view.onExaminationResult(networkExaminationBean);
            }

            @Override
            public void onFailure(int errorCode) {
                if (!isAttachView()) {
                    return;
                }
                if (!ErrorCode.isKnownError(errorCode) || errorCode == 15002) {
                    view.onRequestFailed();
                }
            }
        });
    }

    protected void restartExamination() {
        mRequestManager.startNetworkExamination(new ApiCallback<BaseResponse>() {
            @Override
            public void onFailure(int errorCode) {
                fetchExamination();
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                fetchExamination();
            }
        });
    }
}
