package com.renrorex.ims.constant;

/**
 * Reads the codes that request callbacks report. A code that ErrorDispatcher has already handled
 * (shown its toast or dialog) arrives shifted by {@link #HANDLED_OFFSET}, e.g. 15002 for a failed
 * request or 10069 for a login from another phone, so callers skip their own message for it.
 */
public final class ErrorCode {

    private static final int HANDLED_OFFSET = 10000;

    private ErrorCode() {
    }

    public static boolean isSuccess(int code) {
        return code == 0;
    }

    /** The code carries the offset: ErrorDispatcher has already dealt with it. */
    public static boolean isExtendedCode(int code) {
        return code > HANDLED_OFFSET;
    }

    public static boolean isHandled(int code) {
        return isExtendedCode(code);
    }

    public static boolean isHandledError(int code) {
        return isExtendedCode(code);
    }

    public static boolean isCommonError(int code) {
        return isExtendedCode(code);
    }

    public static boolean isKnownError(int code) {
        return isExtendedCode(code);
    }

    public static boolean isCloudError(int code) {
        return isExtendedCode(code);
    }

    public static boolean isErrorCode(int code) {
        return isExtendedCode(code);
    }

    public static boolean handle(int code) {
        return isExtendedCode(code);
    }

    public static boolean handleErrorCode(int code) {
        return isExtendedCode(code);
    }

    /**
     * The login session is gone (4/6 account or password no longer valid, 9/10/25 token expired,
     * 69 logged in elsewhere, 70 timed out), with or without the offset.
     */
    public static boolean isSessionError(int code) {
        switch (isExtendedCode(code) ? code - HANDLED_OFFSET : code) {
            case 4:
            case 6:
            case 9:
            case 10:
            case 25:
            case 69:
            case 70:
                return true;
            default:
                return false;
        }
    }
}
