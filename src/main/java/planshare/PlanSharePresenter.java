/*
 * Sends one sharePlan request with the target account and plan id. The result goes to
 * PlanShareView as onShareSuccess, or as onShareError with the failure code. The view is attached
 * in the constructor and checked for null in each callback, because the answer may come after the
 * screen has gone.
 */
package planshare;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.BaseResponse;

import network.ApiCallback;

/**
 * Shares a plan with another account, named by its phone number.
 */
public class PlanSharePresenter extends BasePresenter<PlanShareView> {

    public PlanSharePresenter(PlanShareView view) {
        attachView(view);
    }

    public void sharePlan(String account, int planId) {
        mRequestManager.sharePlan(account, planId, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (view != null) {
                    view.onShareSuccess();
                }
            }

            @Override
            public void onFailure(int code) {
                if (view != null) {
                    view.onShareError(code);
                }
            }
        });
    }
}
