package app.lifecycle

import android.app.Application
import com.renrorex.ims.cons.RenrorexApplication

class ApplicationStack {

    companion object {
        private val applications = ArrayList<Application>()

        /**
         * i must be within 0..size, or add throws IndexOutOfBoundsException.
         */
        fun insert(i: Int, application: Application) {
            synchronized(applications) {
                applications.add(i, application)
            }
        }

        fun getFirstApplication(): RenrorexApplication? {
            // Throws ClassCastException if the first entry is not an RenrorexApplication.
            return if (applications.size > 0) applications.get(0) as RenrorexApplication else null
        }
    }


}
