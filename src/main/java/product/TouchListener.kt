/*
 * Callback interface that receives raw MotionEvent touch events.
 */
package product

import android.view.MotionEvent

interface TouchListener {
    fun onTouchEvent(event: MotionEvent)
}
