/*
 * Looks up the device's province, city and district once and hands them to a LocationCallback.
 * requestLocation first checks permission and that a network or GPS provider is on. It then
 * reverse-geocodes the first last-known fix it finds. With no fix it listens to GPS and starts a
 * 3-second timer that reports empty strings; a GPS fix cancels the timer, and either path removes
 * the GPS updates. The singleton keeps the context, manager, listener, callback and timer between
 * calls, and stop() removes the listener and cancels the timer.
 */
package app.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.location.LocationProvider
import android.os.Bundle
import android.util.Log
import androidx.core.content.ContextCompat
import com.renrorex.ims.activity.cloudscan.ViewClickUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import java.io.IOException
import java.util.Locale

class LocationUtil private constructor() {

    companion object {

        private var instance: LocationUtil? = null

        /**
         * Synchronized, so threads calling at the same time share one instance; obtain() goes
         * through here too.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): LocationUtil {
            return ensureInstance()!!
        }

        @JvmStatic
        fun obtain(): LocationUtil = getInstance()

        /**
         * Called only from the synchronized getInstance, which makes the check and the creation
         * happen together.
         */
        private fun ensureInstance(): LocationUtil? {
            if (instance == null) {
                instance = LocationUtil()
            }

            return instance
        }

    }

    /**
     * Kept so the GPS listener can start geocoding when a fix arrives; overwritten by each
     * requestLocation call.
     */
    private var context: Context? = null

    private var locationManager: LocationManager? = null

    private var gpsListener: GpsListener? = null

    /**
     * Receives the result of the latest request; a later request replaces it.
     */
    private var callback: LocationCallback? = null

    /**
     * Timer that reports an empty result if GPS gives no fix; cancelled by the listener or by
     * stop().
     */
    private var timeoutJob: Job? = null

    private fun startReverseGeocode(context: Context, location: Location) {
        // The Geocoder lookup is synchronous, so it runs on a new thread and the callback fires on
        // that thread, not on the caller's.
        Thread {
            val address: Address? = getAddress(context, location.latitude, location.longitude)
            if (address == null) {
                callback?.onLocationChanged("", "", "")
            } else {
                val province: String? = address.adminArea
                // With a sub-locality, locality is the city and sub-locality the district; without
                // one, e.g. adminArea "A", subAdminArea "B", locality "C" give ("A", "B", "C").
                val city: String? =
                    if (address.subLocality == null) address.subAdminArea else address.locality
                val area: String? =
                    if (address.subLocality == null) address.locality else address.subLocality
                // Missing parts become empty strings, so the callback never receives null.
                callback?.onLocationChanged(province ?: "", city ?: "", area ?: "")
            }
        }.start()
    }

    /**
     * True when either the network or the GPS provider is on; looks up its own manager instead of
     * using the field.
     */
    private fun isLocationEnabled(context: Context): Boolean {
        val locationManager: LocationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(
            LocationManager.GPS_PROVIDER
        )
    }

    /**
     * Returns the first match for the coordinates, or null when there is no match or the lookup
     * throws IOException; other exceptions are not caught.
     */
    fun getAddress(context: Context, latitude: Double, longitude: Double): Address? {
        var result: Address? = null
        val gc = Geocoder(context, Locale.getDefault())
        try {
            val lstAddress: MutableList<Address>? = gc.getFromLocation(latitude, longitude, 1)
            if (lstAddress != null && !lstAddress.isEmpty()) result = lstAddress[0]
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Returns false without calling back when callback is null, both location permissions are
     * missing, location is off, or GPS updates are refused; true means a result is pending from
     * geocoding or the timer.
     */
    fun requestLocation(
        context: Context,
        timeout: Long = 2000,
        minDistance: Float = 50F,
        callback: LocationCallback?
    ): Boolean {
        this.context = context
        if (callback == null) return false
        // Either fine or coarse permission is enough; the method returns only when both are
        // missing.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) return false
        this.locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        this.callback = callback
        if (isLocationEnabled(context)) {
            // 得到所有可用的定位提供者
            val providers: MutableList<String> = locationManager!!.getProviders(true)
            val location: Location?
            if (!providers.isEmpty()) {
                // 遍历所有定位提供者，取第一个有最后已知位置的
                var temp: Location? = null
                // Stops at the first provider with a cached fix, so the order of the list decides
                // which fix is used.
                for (provider in providers) {
                    temp = locationManager!!.getLastKnownLocation(provider)
                    if (temp != null) {
                        break
                    }
                }
                location = temp
            } else {
                // 使用默认Gps定位提供者来获取位置信息
                // 如果在一些特殊情况下（离线状态、飞行模式等）调用该函数，可能获取不到任何位置信息，函数返回null
                location = locationManager!!.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            }
            if (location != null) {
                startReverseGeocode(context, location)
            } else {
                // 监听GPS位置更新，3秒后回调空结果
                if (gpsListener == null) {
                    gpsListener = GpsListener()
                }
                try {
                    // A zero interval and zero distance ask for every GPS update; the listener
                    // removes itself after the first one.
                    locationManager!!.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 0L, 0F, gpsListener!!
                    )
                } catch (e: SecurityException) {
                    Log.d("LocationUtil", "无法使用GPS定位")
                    return false
                }
                val listener = gpsListener!!
                val manager = locationManager!!
                // The captured locals let the timer remove this listener even after stop() has
                // cleared the fields.
                timeoutJob =
                    ViewClickUtils.postDelayed(CoroutineScope(Dispatchers.IO + SupervisorJob()), 3000) {
                        manager.removeUpdates(listener)
                        callback.onLocationChanged(
                            "",
                            "",
                            ""
                        )
                    }
            }
        } else {
            Log.d("LocationUtil", "无法定位，请打开定位服务")
            return false
        }
        return true
    }

    /**
     * Acts only after a request has set the manager; it removes the listener, cancels any pending
     * timer and clears the manager.
     */
    fun stop() {
        if (locationManager != null) {
            if (gpsListener != null) {
                locationManager!!.removeUpdates(gpsListener!!)
                gpsListener = null
            }
            timeoutJob?.cancel()
            locationManager = null
        }
    }


    /**
     * Inner class so it can reach the singleton's context, manager, timer and listener fields.
     */
    private inner class GpsListener : LocationListener {
        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
            when (status) {
                LocationProvider.OUT_OF_SERVICE -> Log.d("LocationUtil", "当前GPS状态为服务区外状态")
                LocationProvider.AVAILABLE -> Log.d("LocationUtil", "当前GPS状态为可见状态")
                LocationProvider.TEMPORARILY_UNAVAILABLE -> Log.d("LocationUtil", "当前GPS状态为暂停服务状态")
            }
        }

        override fun onProviderEnabled(provider: String) {
        }

        override fun onProviderDisabled(provider: String) {
        }

        override fun onLocationChanged(location: Location) {
            Log.d("LocationUtil", "location 已经发生变化")
            // Geocodes the first GPS fix, then cancels the empty-result timer and stops updates,
            // so one request produces one callback.
            startReverseGeocode(context!!, location)
            timeoutJob?.cancel()
            locationManager!!.removeUpdates(gpsListener!!)
        }
    }


    /**
     * Receives province, city and district, each empty when unknown; after geocoding it is called
     * on a worker thread.
     */
    interface LocationCallback {
        fun onLocationChanged(province: String, city: String, area: String)
    }

}
