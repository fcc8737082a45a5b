package wechat

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

/**
 * Opens the WeCom customer-service chat: the chat link is handed to the app that handles it.
 */
class WxCustomerHelper private constructor(private val context: Context) {

    companion object {
        private const val WECOM_PACKAGE = "com.tencent.wework"

        fun getInstance(context: Context) = WxCustomerHelper(context)
    }

    fun isWeComInstalled(): Boolean = try {
        context.packageManager.getPackageInfo(WECOM_PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    fun openCustomerService(url: String?) {
        if (url.isNullOrEmpty()) return
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
