package search

import app.discovery.MulticastSearcher
import com.renrorex.speedtestlibrary.bean.RouterBean
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

/**
 * Finds the routers on the LAN through the UDP search and hands them over once the search window
 * closes. A router whose MAC is the joined Wi-Fi's BSSID counts as the phone's own router.
 */
class UdpSearchManager private constructor() {
    companion object {
        private val instance = UdpSearchManager()

        @JvmStatic
        fun getInstance() = instance
    }

    interface SearchResultListener {
        fun onSearchTimeout()

        fun onSearchResult(routerBeans: ArrayList<RouterBean>)
    }

    fun startSearch(bssid: String?, listener: SearchResultListener) {
        val found = LinkedHashMap<String, RouterBean>()
        object : MulticastSearcher() {
            override fun onDeviceFound(ip: String, msg: String) {
                if (msg.contains("resp_code")) return
                try {
                    val json = JSONObject(msg)
                    val port = json.optInt("port")
                    val router = RouterBean()
                    router.ip = if (port > 0) "$ip:$port" else ip
                    router.mac = json.optString("mac")
                    router.devType = json.optString("type")
                    router.isConnectedCurPhone = bssid != null && bssid.equals(router.mac, ignoreCase = true)
                    found[router.mac.ifEmpty { ip }] = router
                } catch (e: JSONException) {
                    // not a search reply
                }
            }

            override fun onSearchTimeout() {
                if (found.isEmpty()) listener.onSearchTimeout() else listener.onSearchResult(ArrayList(found.values))
            }
        }.start()
    }
}
