package app.util

import android.view.View

object ViewAnimUtils {
    /** Fades a view in over [duration] ms after it was made visible; hidden views are left as they are. */
    @JvmStatic
    fun animateLayoutChanges(view: View, duration: Long) {
        if (view.visibility != View.VISIBLE) return
        view.alpha = 0f
        view.animate().alpha(1f).setDuration(duration).start()
    }
}
