/*
 * Holds a list of services, one entry per instance, that callers can look up by fully qualified
 * class name.
 */
package app.lifecycle

import android.app.Service

open class ServiceStack {

    companion object {

        private val services = ArrayList<Service>()

        /** This companion, for Java callers that write ServiceStack.instance. */
        @JvmField
        val instance = this


        fun add(service: Service) {
            synchronized(services) {
                // A service already in the list is not added twice.
                if (!services.contains(service)) {
                    services.add(service)
                }
            }
        }

        fun findByName(serviceName: String): Service? {
            // Returns the first service whose class name equals serviceName exactly, case
            // included. getService, find and findService all delegate here.
            for (curService in services) {
                if (curService::class.java.name.equals(serviceName)) {
                    return curService
                }
            }
            return null
        }

        fun getService(serviceName: String): Service? = findByName(serviceName)

        fun find(serviceName: String): Service? = findByName(serviceName)

        fun findService(serviceName: String): Service? = findByName(serviceName)

        /**
         * Uses the same match as findByName, but answers only whether one exists.
         */
        fun containsName(serviceName: String): Boolean {
            for (curService in services) {
                if (curService::class.java.name.equals(serviceName)) {
                    return true
                }
            }
            return false
        }

        fun remove(service: Service) {
            synchronized(services) {
                services.remove(service)
            }
        }
    }
}
