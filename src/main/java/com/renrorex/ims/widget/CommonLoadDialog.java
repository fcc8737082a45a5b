package com.renrorex.ims.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorex.ims.R;

/**
 * Progress dialog of long device operations (reboot, upgrade, mode change): showLoading shows a
 * spinner with a message, showResult swaps it for a success or failure mark. It cannot be
 * cancelled; the screen closes it when it is done.
 */
public class CommonLoadDialog extends Dialog {

    /** Told when the dialog has been closed, however that happened. */
    public interface OnCloseListener {
        void onClose();
    }

    private final View progress;
    private final ImageView icon;
    private final TextView message;

    public CommonLoadDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
        progress = findViewById(R.id.progress_bar);
        icon = findViewById(R.id.iv_icon);
        message = findViewById(R.id.tv_msg);
    }

    public void showLoading(int msgRes) {
        progress.setVisibility(View.VISIBLE);
        icon.setVisibility(View.GONE);
        message.setText(msgRes);
        show();
    }

    public void showResult(boolean success, int msgRes) {
        progress.setVisibility(View.GONE);
        icon.setVisibility(View.VISIBLE);
        icon.setImageResource(success ? android.R.drawable.checkbox_on_background : android.R.drawable.ic_delete);
        message.setText(msgRes);
        show();
    }

    public void setOnCloseListener(OnCloseListener listener) {
        setOnDismissListener(dialog -> listener.onClose());
    }

    public void setOnFinishListener(OnCloseListener listener) {
        setOnCloseListener(listener);
    }

    public void close() {
        dismiss();
    }

    public void hideLoading() {
        dismiss();
    }

    public void dismissDialog() {
        dismiss();
    }

    public void dismissLoading() {
        dismiss();
    }

    public boolean isLoading() {
        return isShowing();
    }

    public boolean isLoadingShowing() {
        return isShowing();
    }

    public boolean isShowingDialog() {
        return isShowing();
    }

    public boolean isDialogShowing() {
        return isShowing();
    }
}
