// Stands in for hjq ToastUtils (not served by Maven); the app only initialises it, its toasts go through widget.ToastUtils2.
package com.hjq.toast;

import android.app.Application;

public final class ToastUtils {
    private static Application application;

    private ToastUtils() {
    }

    /** Keeps the application whose context toasts are shown with. */
    public static void init(Application app) {
        application = app;
    }
}
