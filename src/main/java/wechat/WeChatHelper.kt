package wechat

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

/**
 * Shares text to WeChat: the text goes to WeChat's share screen through the system share intent.
 */
class WeChatHelper private constructor(private val context: Context) {

    companion object {
        private const val WECHAT_PACKAGE = "com.tencent.mm"

        fun getInstance(context: Context) = WeChatHelper(context)
    }

    fun isInstalled(): Boolean = try {
        context.packageManager.getPackageInfo(WECHAT_PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** scene 0 is a chat; WeChat lets the user pick it on its share screen. */
    fun shareText(text: String, scene: Int) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(WECHAT_PACKAGE)
            .putExtra(Intent.EXTRA_TEXT, text).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
