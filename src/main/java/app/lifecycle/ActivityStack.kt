/*
 * Keeps activities in push order so the last pushed is the top, and lets callers finish activities
 * by class name.
 */
package app.lifecycle

import android.app.Activity

class ActivityStack {

    companion object {

        private val activities = ArrayList<Activity>()

        fun push(activity: Activity) {
            synchronized(activities) {
                activities.add(activity)
            }
        }

        fun peek(): Activity? {
            // Returns null when the list is empty, otherwise the last pushed activity.
            return if (activities.size - 1 > -1) activities[activities.size - 1] else null
        }


        fun getTopActivity(): Activity? = peek()

        fun remove(activity: Activity) {
            synchronized(activities) {
                activities.remove(activity)
            }
        }

        fun finishActivity(name: String?) = finishByName(name)

        // 根据类型名结束指定的activity
        fun finishByName(name: String?) {
            var iterator = activities.iterator()
            while (iterator.hasNext()) {
                val activity = iterator.next()
                // Compares the fully qualified class name ignoring case, so every matching
                // instance is removed and finished. A null name matches none.
                if (activity.javaClass.name.equals(name, true)) {
                    iterator.remove()
                    activity.finish()
                }
            }


        }
    }
}
