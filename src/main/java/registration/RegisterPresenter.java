/*
 * Runs the phone-code steps of account sign-up and password reset through the shared request
 * manager and reports each outcome to the attached RegisterView. The three calls are independent
 * here: nothing is stored between them, the screen chooses their order, and register sends the
 * code again itself. Every callback checks isAttachView first, so a reply after the view detaches
 * is dropped.
 */
package registration;

import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.BaseResponse;

import network.ApiCallback;

/**
 * Sends and checks the SMS code, then registers the account or resets its password. type is the
 * cloud's op: "1" register, "3" reset.
 */
public class RegisterPresenter extends BasePresenter<RegisterView> {

    public RegisterPresenter(RegisterView view) {
        attachView(view);
    }

    public void sendCode(String type, String phoneNumber) {
        // The phone number comes before type in this call, the reverse of sendCode's own
        // parameters.
        mRequestManager.getVerCode2(phoneNumber, type, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (isAttachView()) {
                    view.onSendCodeSuccess();
                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (isAttachView()) {
                    view.onSendCodeError(errorCode);
                }
            }
        });
    }

    public void verifyCode(String phoneNumber, String code) {
        mRequestManager.checkVerCode2(phoneNumber, code, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (isAttachView()) {
                    view.onCodeVerified();
                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (isAttachView()) {
                    view.onCodeVerifyError(errorCode);
                }
            }
        });
    }

    public void register(String type, String phoneNumber, String password, String code) {
        // Register and reset both end in onResetSuccess and any refusal in onCheckError; the
        // caller tells them apart by the type it passed.
        mRequestManager.bindAccount(phoneNumber, password, type, code, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (isAttachView()) {
                    view.onResetSuccess();
                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (isAttachView()) {
                    view.onCheckError(errorCode);
                }
            }
        });
    }
}
