/*
 * Shows short toasts built on the application instance from RenrorexApplication.getInstance, and
 * keeps the latest one in a static field so that the next call or dismiss cancels it first. Every
 * public variant leads into showRes, which resolves a string resource, or into showText. Both end
 * in runOnMain, which runs the work at once on the main thread and otherwise posts it to a Handler
 * on the main looper. current is read and written only inside runOnMain actions, so every access
 * to it happens on the main thread.
 */
package com.renrorex.ims.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.renrorex.ims.cons.RenrorexApplication;

/**
 * Short toasts with the application context, from any thread (shown on the main thread). A new
 * toast replaces the one still showing. The success/error/warning/tip variants differ only in name.
 */
public final class ToastUtils2 {

    /**
     * Bound to the main looper, so toasts requested from worker threads are created and shown on
     * the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The toast showing now or shown last, and null after cancel. Holding it lets a new toast
     * replace the old one instead of queueing behind it.
     */
    private static Toast current;

    private ToastUtils2() {
    }

    public static void show(int resId) {
        showRes(resId);
    }

    public static void show(CharSequence text) {
        showText(text);
    }

    public static void showToast(int resId) {
        showRes(resId);
    }

    public static void showToast(CharSequence text) {
        showText(text);
    }

    public static void showText(int resId) {
        showRes(resId);
    }

    public static void showTip(int resId) {
        showRes(resId);
    }

    public static void showTip(CharSequence text) {
        showText(text);
    }

    public static void showInfo(int resId) {
        showRes(resId);
    }

    public static void showInfo(CharSequence text) {
        showText(text);
    }

    public static void showError(int resId) {
        showRes(resId);
    }

    public static void showError(CharSequence text) {
        showText(text);
    }

    public static void showWarning(int resId) {
        showRes(resId);
    }

    public static void showWarning(CharSequence text) {
        showText(text);
    }

    public static void showSuccess(int resId) {
        showRes(resId);
    }

    public static void showMessage(int resId) {
        showRes(resId);
    }

    public static void showMessage(CharSequence text) {
        showText(text);
    }

    public static void showErrorRes(int resId) {
        showRes(resId);
    }

    public static void showInfoRes(int resId) {
        showRes(resId);
    }

    public static void showToastRes(int resId) {
        showRes(resId);
    }

    public static void showSuccessToast(int resId) {
        showRes(resId);
    }

    public static void showErrorToast(int resId) {
        showRes(resId);
    }

    public static void showWarningToast(int resId) {
        showRes(resId);
    }

    public static void showWarnToast(int resId) {
        showRes(resId);
    }

    public static void showFailureToast(int resId) {
        showRes(resId);
    }

    public static void showResultToast(int resId) {
        showRes(resId);
    }

    public static void showDialogToast(int resId) {
        showRes(resId);
    }

    public static void showFailure(int resId) {
        showRes(resId);
    }

    public static void showFailed(int resId) {
        showRes(resId);
    }

    public static void showFail(int resId) {
        showRes(resId);
    }

    public static void showAlert(int resId) {
        showRes(resId);
    }

    public static void showNotice(int resId) {
        showRes(resId);
    }

    public static void showWithIcon(int resId) {
        showRes(resId);
    }

    public static void showToastText(CharSequence text) {
        showText(text);
    }

    public static void showTipToast(CharSequence text) {
        showText(text);
    }

    public static void showTips(CharSequence text) {
        showText(text);
    }

    public static void showTipText(CharSequence text) {
        showText(text);
    }

    public static void showHint(CharSequence text) {
        showText(text);
    }

    public static void showRes(int resId) {
        // The resource is resolved on the calling thread; only the display moves to the main
        // thread. getText keeps any styling in the string.
        Context context = RenrorexApplication.getInstance();
        showText(context.getText(resId));
    }

    public static void showText(CharSequence text) {
        runOnMain(() -> {
            // Cancelling first means a quick series of calls shows only the newest text instead of
            // each one in turn.
            cancel();
            current = Toast.makeText(RenrorexApplication.getInstance(), text, Toast.LENGTH_SHORT);
            current.show();
        });
    }

    public static void dismiss() {
        runOnMain(ToastUtils2::cancel);
    }

    public static void dismissToast() {
        dismiss();
    }

    private static void cancel() {
        if (current != null) {
            current.cancel();
            // Cleared so a later dismiss or show does not cancel the same toast again.
            current = null;
        }
    }

    private static void runOnMain(Runnable action) {
        // Comparing loopers tells whether the caller is on the main thread; a thread with no
        // looper gets null and so posts.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            // A posted action runs only when the main thread reaches it, so a toast requested from
            // a worker thread appears after a short delay.
            MAIN.post(action);
        }
    }
}
