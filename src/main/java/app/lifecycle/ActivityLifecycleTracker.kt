/*
 * Turns the Application's activity lifecycle events into integer codes and passes each code with
 * its activity to every callback added through addCallback. The codes are 0 created, 1 started, 2
 * resumed, 3 paused, 4 stopped, 5 saving state and 6 destroyed. Two more come from
 * dispatchVisibility: 7 after a pause that no resume cancels, and 8 on a resume. A single instance
 * is built lazily by getInstance and registers itself with the application as soon as it is
 * constructed.
 */
package app.lifecycle

import com.elvishew.xlog.XLog
import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

class ActivityLifecycleTracker(context: Application) : Application.ActivityLifecycleCallbacks {

    companion object {
        private lateinit var lifeCycle: ActivityLifecycleTracker
        /**
         * Requires ApplicationStack to hold an application already, otherwise the !! throws on the
         * first call. The second isInitialized check inside the lock stops two threads from both
         * building and registering an instance.
         */
        fun getInstance(): ActivityLifecycleTracker {

            if (!::lifeCycle.isInitialized) {
                synchronized (ActivityLifecycleTracker::class.java) {
                    if (!::lifeCycle.isInitialized) {
                        lifeCycle =
                            ActivityLifecycleTracker(ApplicationStack.getFirstApplication()!!)
                    }
                }
            }
            return lifeCycle
        }
    }

    private val callbacks = mutableListOf<(Int, Activity) -> Unit>()

    // 页面暂停后的延时任务,有页面恢复时取消
    private val application: Application = context
    private var delayedTask: Job? = null
    private var resumedName = ""
    private var pausedName = ""

    init {
        application!!.registerActivityLifecycleCallbacks(this)
    }

    fun addCallback(callback: (Int, Activity) -> Unit) {
        callbacks.add(callback)
    }


    // 跳转页面的可见性不变,1500ms后延时触发回调
    private fun dispatchVisibility(activity: Activity, visible: Boolean) {
        // Example: A pauses, then A resumes, so the pending task is cancelled and 8 is sent, with
        // no 7. If A pauses and B resumes, the task is cancelled and the names differ, so neither
        // 7 nor 8 is sent. The first resume has an empty pausedName and always sends 8.
        if (visible) {
            delayedTask?.cancel()
            // 恢复与暂停的不是同一个页面时不回调
            if (resumedName.length > 0 && pausedName.length > 0 && !resumedName.equals(pausedName)) {
                return
            }
            for (callback in callbacks) {
                callback.invoke(8, activity)
            }
        } else {
            // The returned Job is kept in delayedTask so that the next resume can cancel it before
            // code 7 is sent.
            delayedTask = ViewClickUtils.launchDelayed(
                CoroutineScope(Dispatchers.Main + SupervisorJob()),
                1500L
            ) {
                for (callback in callbacks) {
                    callback.invoke(7, activity)
                }
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        XLog.i("----->onActivityCreated -->" + activity.localClassName)
        for (callback in callbacks) {
            callback.invoke(0, activity)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        XLog.i("----->onActivityDestroyed  -->" + activity.localClassName)
        for (callback in callbacks) {
            callback.invoke(6, activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        XLog.i("----->onActivitypaused  -->" + activity.localClassName)
        pausedName = activity.localClassName
        dispatchVisibility(activity, false)
        for (callback in callbacks) {
            callback.invoke(3, activity)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        XLog.i("----->onActivityresumed -->" + activity.localClassName)
        // Set before dispatchVisibility, which compares it with the last paused name. Callbacks
        // therefore get 8 before 2.
        resumedName = activity.localClassName
        dispatchVisibility(activity, true)
        for (callback in callbacks) {
            callback.invoke(2, activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        XLog.i("----->onActivitySaveInstanceState  -->" + activity.localClassName)
        for (callback in callbacks) {
            callback.invoke(5, activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        XLog.i("----->onActivityStarted -->" + activity.localClassName)
        for (callback in callbacks) {
            callback.invoke(1, activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        XLog.i("----->onActivityStopped  -->" + activity.localClassName)
        for (callback in callbacks) {
            callback.invoke(4, activity)
        }
    }
}
