package registration;

/**
 * View of the register/reset flow (RegisterOrResetActivity): RegisterPresenter reports each
 * step's outcome here.
 */
public interface RegisterView {

    /** The code was sent to the phone number. */
    void onSendCodeSuccess();

    void onSendCodeError(int errorCode);

    /** The code entered matches the one sent. */
    void onCodeVerified();

    void onCodeVerifyError(int errorCode);

    /** The account was registered or its password reset. */
    void onResetSuccess();

    /** The register or reset call was refused (number already registered, or not registered). */
    void onCheckError(int errorCode);
}
