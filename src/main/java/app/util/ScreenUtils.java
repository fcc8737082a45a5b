/*
 * Both getters read the display metrics of the context's resources on every call, so no size is
 * cached.
 */
package app.util;

import android.content.Context;

/** Screen size in pixels. */
public final class ScreenUtils {
    /**
     * Private constructor: the class is only used through its static methods.
     */
    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
