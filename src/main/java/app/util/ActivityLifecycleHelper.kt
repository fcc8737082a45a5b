package app.util

import android.app.Activity
import android.graphics.Rect
import android.view.View

/**
 * Tells a screen when its soft keyboard opens or closes, with the keyboard's height in pixels.
 */
object ActivityLifecycleHelper {

    interface KeyBoardListener {
        fun keyBoardShow(height: Int)
        fun keyBoardHide(height: Int)
    }

    /** The same listener under the other spelling the screens use. */
    interface KeyboardListener : KeyBoardListener

    /** Tells [callback] each lifecycle event of [activity], with the activity. */
    fun observe(activity: androidx.activity.ComponentActivity, callback: (androidx.lifecycle.Lifecycle.Event, Activity) -> Unit) {
        activity.lifecycle.addObserver(androidx.lifecycle.LifecycleEventObserver { _, event -> callback(event, activity) })
    }

    /**
     * The keyboard counts as open when it covers more than 100dp of the content; each change is
     * reported once.
     */
    fun setKeyboardListener(activity: Activity, listener: KeyBoardListener) {
        val rootView = activity.window.decorView.findViewById<View>(android.R.id.content)
        var shownHeight = 0
        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            val visible = Rect()
            rootView.getWindowVisibleDisplayFrame(visible)
            val height = rootView.bottom - visible.bottom
            val open = height > 100 * rootView.resources.displayMetrics.density
            if (open && shownHeight == 0) {
                shownHeight = height
                listener.keyBoardShow(height)
            } else if (!open && shownHeight != 0) {
                listener.keyBoardHide(shownHeight)
                shownHeight = 0
            }
        }
    }
}
