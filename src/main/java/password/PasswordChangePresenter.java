/*
 * Runs the password change in three requests, getVerCode2, checkVerCode2 and modifyPassword2, each
 * of which reports to PasswordChangeView only while isAttachView is true. The presenter keeps no
 * state between them, so the screen that calls these methods must keep the order: send the code,
 * verify it, then change the password.
 */
package password;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.account.PasswordChangeBean;

import network.ApiCallback;

/**
 * Sends the verification code, checks it and changes the password, passing each result to the view.
 */
public class PasswordChangePresenter extends BasePresenter<PasswordChangeView> {

    public PasswordChangePresenter(PasswordChangeView view) {
        attachView(view);
    }

    /** op is the code's purpose as the server knows it ("3": change password). */
    public void requestVerCode(String op, String account) {
        // The account is passed before op here, the reverse of this method's own parameter order.
        mRequestManager.getVerCode2(account, op, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (isAttachView()) {
                    view.onCodeSent();
                }
            }

            @Override
            public void onFailure(int errorCode) {
                // A failed send only ends the waiting state; the error code is not handed to the
                // view.
                if (isAttachView()) {
                    view.onRequestFinished();
                }
            }
        });
    }

    /** The view hands unknown codes to ErrorDispatcher itself, so they come back unhandled. */
    public void verifyVerCode(String account, String code) {
        mRequestManager.checkVerCode2(account, code, new ApiCallback<BaseResponse>(true) {
            @Override
            public void onSuccess(BaseResponse response) {
                if (isAttachView()) {
                    view.onVerifyCodeSuccess();
                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (isAttachView()) {
                    view.onVerifyCodeError(errorCode);
                }
            }
        });
    }

    /**
     * The bean is sent as the caller built it; nothing here checks the new password or whether a
     * code was verified first.
     */
    public void changePassword(PasswordChangeBean bean) {
        mRequestManager.modifyPassword2(bean, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (isAttachView()) {
                    view.onPasswordChanged();
                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (isAttachView()) {
                    view.onCheckPassError(errorCode);
                }
            }
        });
    }
}
