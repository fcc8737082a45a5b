package app.util;

import android.content.Context;

import com.renrorex.ims.widget.CommonLoadDialog;

/**
 * One loading dialog for the whole app: show puts it up with a message, dismiss takes it down.
 */
public class LoadingHelper {
    private static CommonLoadDialog dialog;

    public static void show(Context context, int msgRes) {
        dismiss();
        dialog = new CommonLoadDialog(context);
        dialog.showLoading(msgRes);
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismissDialog();
            dialog = null;
        }
    }
}
