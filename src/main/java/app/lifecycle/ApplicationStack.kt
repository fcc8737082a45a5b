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

        /**
         * Puts application at index i, replacing the entry there; an i past the end appends it.
         */
        fun setApplication(i: Int, application: Application) {
            synchronized(applications) {
                if (i < applications.size) applications[i] = application else applications.add(application)
            }
        }

        fun getTopApplication(): RenrorexApplication? = getFirstApplication()

        fun getFirstApplication(): RenrorexApplication? {
            // Throws ClassCastException if the first entry is not an RenrorexApplication.
            return if (applications.size > 0) applications.get(0) as RenrorexApplication else null
        }
    }


}
