/*
 * Forwards the resume and pause of every activity in the application to a single Callback and
 * ignores the other lifecycle events. register hooks this object into the Application and returns
 * it, so setCallback can be chained onto it. Events that arrive before a callback is set are
 * dropped.
 */
package lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Tells one callback when an activity comes to the front (resumed) and when it leaves it (paused).
 */
class FloatingWindowLifeCycle : Application.ActivityLifecycleCallbacks {

    interface Callback {
        fun onActivityShown(activity: Activity)
        fun onActivityHidden(activity: Activity)
    }

    /**
     * Holds one callback only; a second setCallback replaces the first.
     */
    private var listener: Callback? = null

    fun register(application: Application): FloatingWindowLifeCycle {
        application.registerActivityLifecycleCallbacks(this)
        return this
    }

    fun setCallback(callback: Callback) {
        listener = callback
    }

    override fun onActivityResumed(activity: Activity) {
        listener?.onActivityShown(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        listener?.onActivityHidden(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
