package password;

/**
 * Callbacks the password-change presenter uses. Each failure method gets the request's error code.
 */
public interface PasswordChangeView {

    void onVerifyCodeSuccess();

    void onVerifyCodeError(int errCode);

    void onCheckPassError(int errCode);

    void onCodeSent();

    void onRequestFinished();

    void onPasswordChanged();
}
