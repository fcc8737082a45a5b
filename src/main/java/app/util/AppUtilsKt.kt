@file:JvmName("AppUtilsKt")

package app.util

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ForegroundColorSpan
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.util.Base64
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.createBitmap

import com.bumptech.glide.Glide
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.renrorex.ims.R
import com.renrorex.ims.cons.RenrorexApplication
import com.renrorex.ims.network.bean.router.RouterInfoBean

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

import java.util.regex.Pattern

import kotlin.concurrent.thread
import kotlin.text.Regex

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Status code that portIconDrawable, portIconRes, portColorRes and portPoeStatusRes treat as a
 * down port. Each of them checks it before link speed, so in those functions a down port never
 * gets a speed icon.
 */
private val portStatusValue = 2

/**
 * Evaluated once, when the class holding this file's top-level members is first loaded, by running
 * getOsBrand's reflective lookup.
 */
private val isHarmonyOs: Boolean = getOsBrand() == "harmony"

/**
 * Returns "harmony" only when the reflected class exists and its getOsBrand result equals the
 * expected tag, ignoring case. A missing class or method, or any failure during the call, is
 * caught as a Throwable and leaves "android".
 */
fun getOsBrand(): String {
    var brand = "android"
    try {
        val cls = Class.forName("com.huawei.system.BuildEx")
        // The class object is passed as the receiver, which reflection ignores for a static
        // method. A null result fails the equals check below and keeps the default.
        val ohOSTag = cls.getMethod("getOsBrand").invoke(cls)
        if ("Harmony".equals(ohOSTag?.toString(), ignoreCase = true)) {
            brand = "harmony"
        }
    } catch (e: Throwable) {
        // 保持 android
    }
    return brand
}

/**
 * Decodes with the URL-safe alphabet and without line breaks, then builds the String from the
 * bytes as UTF-8. Malformed input makes Base64.decode throw IllegalArgumentException.
 */
fun String.base64Decode() = String(Base64.decode(this, Base64.NO_WRAP or Base64.URL_SAFE))

/**
 * 密码显隐
 */
fun togglePasswordVisibility(eyeBtn: ImageView, editText: EditText) {
    // The whole input type is compared, so a field carrying any flag besides text and password
    // counts as visible, and the tap hides it.
    if (editText.inputType == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
        eyeBtn.setImageResource(R.mipmap.ic_password_open)
        editText.inputType = (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
    } else {
        eyeBtn.setImageResource(R.mipmap.ic_password_close)
        editText.inputType = (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
    }
    // Changing the input type moves the cursor, so it is put back after the last character.
    editText.setSelection(editText.text.length)
    // Monospace is applied after every switch, so both states render in the same font.
    editText.typeface = Typeface.MONOSPACE
}

/**
 * 密码显隐
 */
fun togglePasswordTransform(eyeBtn: ImageView, textView: TextView) {
    // The button's selected flag is the only record of the state, so its starting value must match
    // how the text is first shown.
    eyeBtn.isSelected = !eyeBtn.isSelected
    if (eyeBtn.isSelected) { // 显示密码
        eyeBtn.setImageResource(R.mipmap.ic_password_open)
        // HideReturnsTransformationMethod shows the characters and only hides line breaks.
        textView.transformationMethod = HideReturnsTransformationMethod.getInstance()
    } else { // 隐藏密码
        eyeBtn.setImageResource(R.mipmap.ic_password_close)
        textView.transformationMethod = PasswordTransformationMethod.getInstance()
    }
}

/**
 * dp转px
 */
fun Int.dpToPx(): Int {
    // Reads the density from the application instance, so no Context is needed, but the
    // application must exist. Adding 0.5 before truncating rounds to the nearest pixel for
    // non-negative values: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
    val scale = RenrorexApplication.getInstance().resources.displayMetrics.density
    return (this * scale + 0.5f).toInt()
}

/**
 * dp转px
 */
private fun Int.dpToPx(context: Context): Int {
    // Same rounding as the public version, but using the given context's density; setMarginsDp
    // converts each margin through it.
    val scale = context.resources.displayMetrics.density
    return (this * scale + 0.5f).toInt()
}

/**
 * 安全解析Int，解析失败返回默认值
 */
fun String.toIntOrDefault(default: Int = 0, onError: ((String) -> Unit)? = null): Int {
    // Any Exception from toInt, such as NumberFormatException for "12a", "" or a value beyond Int
    // range, returns the default. onError, when given, receives the raw string.
    return try {
        this.toInt()
    } catch (e: Exception) {
        onError?.invoke(this) // 可在此记录日志或上报错误
        default
    }
}

/**
 * 安全解析Long，解析失败返回默认值
 */
fun String.toLongOrDefault(default: Long = 0L, onError: ((String) -> Unit)? = null): Long {
    // Same fallback as toIntOrDefault: "9999999999" fits here although it overflows Int, while
    // "1.5" fails and returns the default.
    return try {
        this.toLong()
    } catch (e: Exception) {
        onError?.invoke(this)
        default
    }
}

/**
 * 安全解析Float，解析失败返回默认值
 */
fun String.toFloatOrDefault(default: Float = 0f, onError: ((String) -> Unit)? = null): Float {
    // Parses by the JVM float rules, so "1e3" gives 1000.0. Text that does not parse calls onError
    // and returns the default.
    return try {
        this.toFloat()
    } catch (e: Exception) {
        onError?.invoke(this)
        default
    }
}

/**
 * 安全解析Double，解析失败返回默认值
 */
fun String.toDoubleOrDefault(default: Double = 0.0, onError: ((String) -> Unit)? = null): Double {
    return try {
        this.toDouble()
    } catch (e: Exception) {
        onError?.invoke(this)
        default
    }
}

/**
 * 获取端口icon图片资源
 */
@DrawableRes
fun portIconDrawable(
    item: RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo
): Int {
    // Branches are tried in order. A down status wins over any speed; link_speed 1 gives the 100M
    // icon, 2 or 3 the 1000M icon, and any other speed, including 0, the disabled icon.
    return when {
        // DOWN
        item.status == portStatusValue -> R.drawable.ic_gw_port_down
        // UP
        item.link_speed == 1 -> R.drawable.ic_gw_port_100m
        item.link_speed == 2 || item.link_speed == 3 -> R.drawable.ic_gw_port_1000m
        else -> R.drawable.ic_gw_port_dis
    }
}

/**
 * 消失或者invisible
 * @param isInvisible 为 true 时设为 invisible，否则显示
 */
fun View.setInvisibleOrVisible(isInvisible: Boolean = true) {
    // INVISIBLE keeps the view's space in the layout, unlike the GONE used by setGone; passing
    // false makes the view VISIBLE.
    if (isInvisible) visibility = View.INVISIBLE
    else setVisible()
}

// 通用的端口状态图标映射
@DrawableRes
fun portIconRes(
    item: RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo,
    type: Int // 类型参数: 0=默认, 1=Selected, 2=White
): Int {
    // Same status-then-speed order as portIconDrawable, with type picking the variant of each
    // icon. Any type other than 0, 1 or 2 gets the selected variant.
    return if (item.status == portStatusValue) { // DOWN
        when (type) {
            0 -> R.mipmap.ic_port_down
            1 -> R.mipmap.ic_port_down_select
            2 -> R.mipmap.ic_port_down_white
            else -> R.mipmap.ic_port_down_select
        }
    } else if (item.link_speed == 1) { // UP
        when (type) {
            0 -> R.mipmap.ic_port_100m
            1 -> R.mipmap.ic_port_100m_select
            2 -> R.mipmap.ic_port_100m_white
            else -> R.mipmap.ic_port_100m_select
        }
    } else if (item.link_speed == 2 || item.link_speed == 3) {
        when (type) {
            0 -> R.mipmap.ic_port_1000m
            1 -> R.mipmap.ic_port_1000m_select
            2 -> R.mipmap.ic_port_1000m_white
            else -> R.mipmap.ic_port_1000m_select
        }
    } else {
        when (type) {
            0 -> R.mipmap.ic_port_dis
            1 -> R.mipmap.ic_port_dis_select
            2 -> R.mipmap.ic_port_dis_white
            else -> R.mipmap.ic_port_dis_select
        }
    }
}

fun portStatusText(status: Int, context: Context): String {
    // Values 4 and 5 share one label. Every value not listed, including negatives and anything
    // above 21, gets the fiber label.
    return when (status) {
        0 -> context.resources.getString(R.string.port_status_dis)
        1 -> context.resources.getString(R.string.port_status_down)
        2 -> context.resources.getString(R.string.port_status_err)
        3 -> context.resources.getString(R.string.port_status_close)
        4 -> context.resources.getString(R.string.port_status_on)
        5 -> context.resources.getString(R.string.port_status_on)
        6 -> context.resources.getString(R.string.port_status_port_isolated)
        7 -> context.resources.getString(R.string.port_status_vlan_trunk_mode)
        8 -> context.resources.getString(R.string.port_status_vlan_trunk)
        9 -> context.resources.getString(R.string.port_status_only_hub)
        10 -> context.resources.getString(R.string.port_status_port_sec)
        11 -> context.resources.getString(R.string.port_status_port_sec_ban)
        12 -> context.resources.getString(R.string.port_status_vlan_privilege)
        13 -> context.resources.getString(R.string.port_status_vlan_guest)
        14 -> context.resources.getString(R.string.port_status_igmp)
        15 -> context.resources.getString(R.string.port_status_igmp_fast)
        16 -> context.resources.getString(R.string.port_status_mirror)
        17 -> context.resources.getString(R.string.port_status_mirror_dst)
        18 -> context.resources.getString(R.string.port_status_speed_limit)
        19 -> context.resources.getString(R.string.port_status_speed_limit_city)
        20 -> context.resources.getString(R.string.port_status_arp)
        21 -> context.resources.getString(R.string.port_status_dhcp)
        else -> context.resources.getString(R.string.port_status_fiber)
    }
}

@DrawableRes
fun portLabelRes(item: RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo): Int {
    // Returns 0 for labels without an icon, such as 1 and 4, so callers must treat 0 as no
    // resource.
    return when (item.port_label) {
        2 -> R.mipmap.ic_port_label_2
        3 -> R.mipmap.ic_port_label_3
        5 -> R.mipmap.ic_port_label_5
        6 -> R.mipmap.ic_port_label_6
        7 -> R.mipmap.ic_port_label_7
        8 -> R.mipmap.ic_port_label_8
        9 -> R.mipmap.ic_port_label_9
        10 -> R.mipmap.ic_port_label_10
        11 -> R.mipmap.ic_port_label_11
        12 -> R.mipmap.ic_port_label_12
        else -> 0
    }
}

@DrawableRes
fun portColorRes(
    item: RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo,
    isChecked: Boolean
): Int {
    // Status is checked before speed, as in portIconRes. For port_type 0 the plain icon comes back
    // whatever isChecked is; any other type picks the selected or unselected variant from
    // isChecked.
    return if (item.status == portStatusValue) { // DOWN
        when (item.port_type) {
            0 -> R.mipmap.ic_port_down
            else -> if (isChecked) R.mipmap.ic_port_down_select else R.mipmap.ic_port_down_unselected
        }
    } else if (item.link_speed == 1) {
        when (item.port_type) {
            0 -> R.mipmap.ic_port_100m
            else -> if (isChecked) R.mipmap.ic_port_100m_select else R.mipmap.ic_port_100m_unselected
        }
    } else if (item.link_speed == 2 || item.link_speed == 3) {
        when (item.port_type) {
            0 -> R.mipmap.ic_port_1000m
            else -> if (isChecked) R.mipmap.ic_port_1000m_select else R.mipmap.ic_port_1000m_unselected
        }
    } else {
        when (item.port_type) {
            0 -> R.mipmap.ic_port_dis
            else -> if (isChecked) R.mipmap.ic_port_dis_select else R.mipmap.ic_port_dis_unselected
        }
    }
}


/**
 * 过滤符合给定正则表达式的输入内容。
 * 此过滤器在输入内容匹配指定正则表达式时禁止输入。
 *
 * @param regex 用于匹配输入内容的正则表达式字符串。
 * @return 一个InputFilter，当输入内容匹配指定的正则表达式时，它将阻止输入。
 */
fun createRejectMatchingFilter(regex: String): InputFilter {
    // Returning "" drops the inserted text; null lets it through unchanged. The Regex is rebuilt
    // on every edit, and matches tests only the inserted chunk, not the resulting field text, so a
    // paste of "ab" is judged as one unit.
    return InputFilter { source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int ->
        val pattern = Regex(regex)
        if (pattern.matches(source)) {
            ""
        } else {
            null
        }
    }
}

/**
 * Keeps inserted text only when it fully matches regex. Each insertion is tested alone, so "[0-9]"
 * accepts digits typed one at a time but rejects a paste of "12".
 */
fun createRejectNonMatchingFilter(regex: String): InputFilter {
    return InputFilter { source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int ->
        val pattern = Regex(regex)
        if (!pattern.matches(source)) {
            ""
        } else {
            null
        }
    }
}

/**
 * 安全方式文本转索引
 */
fun securityToIndex(str: String, context: Context): Int {
    // Labels are compared in branch order against strings of the current locale, and the first
    // equal one wins. Text matching none of them gives 5.
    return when (str) {
        context.resources.getString(R.string.security_text_0) -> 0
        context.resources.getString(R.string.security_text_wpa) -> 1
        context.resources.getString(R.string.security_text_2) -> 2
        context.resources.getString(R.string.security_text_3) -> 3
        context.resources.getString(R.string.security_text_4) -> 4
        context.resources.getString(R.string.security_text_7) -> 7
        context.resources.getString(R.string.security_text_8) -> 8
        context.resources.getString(R.string.security_text_6) -> 6
        else -> 5
    }
}

/**
 * 获取端口poe状态图标
 */
@DrawableRes
fun portPoeStatusRes(
    item: RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo,
    poeList: List<RouterInfoBean.ManageConfig.SwitchConfig.Poe>?
): Int {
    // Checks run in order and the first hit wins: down status, label 4, energy saving on, then
    // membership of a non-empty group. Group membership returns no icon before any PoE state is
    // read.
    if (item.status == portStatusValue) {
        return R.mipmap.ic_port_dis_poe
    }
    if (item.port_label == 4) {
        return R.mipmap.ic_port_error_main_poe
    }

    if (item.eee_energy_save == 1) {
        return R.mipmap.ic_port_close_energy_poe
    }

    if (!TextUtils.isEmpty(item.group)) {
        return 0
    }

    // 3 拥塞
    if (item.poe_status == 3) {
        return R.mipmap.ic_port_blocking_poe
    }

    // 1 供电异常或端口POE未激活
    if (item.poePowerException == 1) {
        return R.mipmap.ic_port_close_enable_poe
    }

    // 2 过流断开
    if (item.poe_status == 2 && item.status == 1) {
        // Reached only for poe_status 2 with status 1. The first entry whose port, as text, or
        // whose new_port equals item.port decides the result. A power of exactly 0.0 breaks out
        // and falls to the final 0; any other power returns the normal-supply icon. A null list or
        // no matching entry also gives 0.
        poeList?.let { list ->
            run {
                for (poe in list) {
                    if (TextUtils.equals(item.port, poe.port.toString())
                        || TextUtils.equals(item.port, poe.new_port)) {
                        // 端口POE供电功率
                        val power = poe.power
                        // 功率为 0 时不显示图标
                        if (power == 0.0) {
                            break
                        }
                        // 端口POE供电
                        return R.mipmap.ic_port_normal_poe
                    }
                }
            }

        }
    }

    return 0
}

/**
 * 处理完整安全协议映射（支持国际化）
 */
fun securityKeyFromLabel(security: String?, context: Context): String {
    // Reverses securityLabel for its four labels, comparing against strings of the current locale.
    // A label from another locale, or null, gives "".
    return when (security) {
        context.resources.getString(R.string.security_text_none) -> "NONE"
        context.resources.getString(R.string.security_text_wpa) -> "WPA-PSK"
        context.resources.getString(R.string.security_text_wpa2) -> "WPA2-PSK"
        context.resources.getString(R.string.security_text_mixed) -> "Mixed WPA/WPA2-PSK"
        else -> ""
    }
}

/**
 * 设置文本
 */
fun securityLabel(security: String?, context: Context): String {
    // Unknown or null values give "", unlike localizeSecurity, which returns its input unchanged.
    return when (security) {
        "NONE" -> context.resources.getString(R.string.security_text_none)
        "WPA-PSK" -> context.resources.getString(R.string.security_text_wpa)
        "WPA2-PSK" -> context.resources.getString(R.string.security_text_wpa2)
        "Mixed WPA/WPA2-PSK" -> context.resources.getString(R.string.security_text_mixed)
        else -> ""
    }
}

/**
 * 设置文本
 */
fun securityNameForIndex(integer: Int?, context: Context): String {
    // Index 5, 6, null and any unlisted value all show security_text_6.
    return when (integer) {
        0 -> context.resources.getString(R.string.security_text_0)
        1 -> context.resources.getString(R.string.security_text_wpa)
        2 -> context.resources.getString(R.string.security_text_2)
        3 -> context.resources.getString(R.string.security_text_3)
        4 -> context.resources.getString(R.string.security_text_4)
        7 -> context.resources.getString(R.string.security_text_7)
        8 -> context.resources.getString(R.string.security_text_8)
        else -> context.resources.getString(R.string.security_text_6)
    }
}

/**
 * 处理 cipher 映射
 */
fun cipherLabel(cipher: String?, context: Context): String {
    // cipherKeyFromLabel reverses this for the same three values. Anything else, null included,
    // gives "".
    return when (cipher) {
        "AES" -> context.resources.getString(R.string.cipher_aes)
        "TKIP" -> context.resources.getString(R.string.cipher_tkip)
        "TKIP&AES" -> context.resources.getString(R.string.cipher_tkip_aes)
        else -> ""
    }
}

/**
 * 处理 cipher 显示文本到协议值的映射
 */
fun cipherKeyFromLabel(cipher: String?, context: Context): String {
    // Label text is compared with resource strings of the current locale, so unmatched or null
    // text gives "".
    return when (cipher) {
        context.resources.getString(R.string.cipher_aes) -> "AES"
        context.resources.getString(R.string.cipher_tkip) -> "TKIP"
        context.resources.getString(R.string.cipher_tkip_aes) -> "TKIP&AES"
        else -> ""
    }
}

/**
 * 生成barcode
 */
fun createBarcode(code: String, width: Int, height: Int): BitmapDrawable {
    // The hints ask for a UTF-8 character set and a margin of 3 modules around the code, which is
    // encoded as CODE_128.
    val hints: MutableMap<EncodeHintType?, Any?> = HashMap()
    hints[EncodeHintType.CHARACTER_SET] = "utf-8"
    hints[EncodeHintType.MARGIN] = 3
    val bitMatrix = MultiFormatWriter().encode(
        code,
        BarcodeFormat.CODE_128,
        width,
        height,
        hints
    ) ?: return BitmapDrawable(null, createBitmap(width, height))
    // The matrix size can differ from the requested width and height, so the pixel array and
    // bitmap are sized from the matrix.
    val w = bitMatrix.getWidth()
    val h = bitMatrix.getHeight()
    val pixels = IntArray(w * h)
    for (y in 0..<h) {
        // Pixels are stored row by row at index y * w + x; for example, x 5 in row 2 of a 100-wide
        // matrix is pixels[205].
        val yPos = y * w
        for (x in 0..<w) {
            // Set modules become opaque black and unset ones transparent, so whatever lies behind
            // the drawable shows through the gaps.
            pixels[yPos + x] =
                if (bitMatrix.get(
                        x,
                        y
                    )
                ) -0x1000000L.toInt() else Color.TRANSPARENT
        }
    }
    val bitmap = createBitmap(w, h)
    bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
    return BitmapDrawable(null, bitmap)
}

/**
 * 判断两个列表是否包含相同的元素
 * @param listA 列表 A
 * @param listB 列表 B
 */
fun <T> haveSameElements(listA: List<T>, listB: List<T>): Boolean {
    // Compares membership in both directions, ignoring order and counts: [1, 1, 2] and [2, 1] give
    // true, and two empty lists give true. Each `in` scans the other list, so the cost grows with
    // the product of the two sizes.
    return listA.all { it in listB } && listB.all { it in listA }
}

/**
 * 移除列表中 index 等于 code 的元素
 * @param list 原始列表（会被过滤的列表）
 * @param code 过滤的依据code
 */
fun removeByCode(list: MutableList<Selection2>, code: Int) {
    // Edits the list in place and removes every entry whose index equals code, not only the first
    // one.
    list.removeAll { it.index == code }
}

/**
 * 统计 key 在 str 中出现的次数
 */
fun countOccurrences(str: String, key: String): Int {
    var count = 0
    var index = str.indexOf(key)
    // Each search restarts one character after the previous match, so overlapping matches count:
    // "aaa" with key "aa" gives 2.
    while (index >= 0) {
        count++
        index = if (index < str.length) str.indexOf(key, index + 1) else -1
    }
    return count
}

/**
 * 移除列表中 selectedObject 与给定对象相等的元素
 * @param list 原始列表（会被过滤的列表）
 * @param selectedObject 过滤的依据对象
 */
fun removeByValue(list: MutableList<Selection2>, selectedObject: Any) {
    // Matching uses equals on selectedObject, and every matching entry is removed in place.
    list.removeAll { it.selectedObject == selectedObject }
}

/**
 * 将 vlan 格式 1-3,5,6,7-9 拆分成具体的vlan list
 */
fun parseVlanRanges(input: String?): List<String> {
    // Null or empty input gives an empty list.
    if (input.isNullOrEmpty()) return mutableListOf()

    val result = mutableListOf<String>()
    // 按逗号分割
    val parts = input.split(",")
    for (part in parts) {
        val trimmed = part
        // Traced with "1-3,5,2": the range adds 1, 2 and 3, then 5 is added, and the later 2 is
        // skipped because it is already present, giving ["1","2","3","5"]. Range ends that fail to
        // parse become 0, so "5-" reads as 5 to 0 and adds nothing; a reversed range such as "9-7"
        // also adds nothing.
        if (trimmed.contains("-")) {
            // 处理范围：1-3
            val rangeParts = trimmed.split("-")
            val start = rangeParts[0].toIntOrDefault()
            val end = rangeParts[1].toIntOrDefault()
            if (start <= end) {
                for (i in start..end) {
                    if (!result.contains(i.toString())) {
                        result.add(i.toString())
                    }
                }
            }
        } else {
            // 处理单个数字：5
            if (!result.contains(trimmed)) {
                // Single entries are kept as text, without being checked as numbers.
                result.add(trimmed)
            }
        }
    }

    return result
}

/**
 * 将日期字符串转换为周对应的数组
 */
fun parseWeekBits(dateStr: String): List<Int> {
    // 每个数据位置：1表示选中(字符串中有该数字)，0表示未选中
    return listOf(
        if (dateStr.contains("1")) 1 else 0,
        if (dateStr.contains("2")) 1 else 0,
        if (dateStr.contains("3")) 1 else 0,
        if (dateStr.contains("4")) 1 else 0,
        if (dateStr.contains("5")) 1 else 0,
        if (dateStr.contains("6")) 1 else 0,
        if (dateStr.contains("7")) 1 else 0
    )
}

/**
 * 从列表转换回日期字符串
 */
fun formatWeekdays(weeks: List<Int>): String {
    // Each position i holding 1 adds day i + 1, with ";" before every day after the first:
    // [1,0,1,0,0,0,1] gives "1;3;7", which parseWeekBits reads back to the same flags. Values
    // other than 1 count as unselected, and positions past index 6 are ignored.
    var result = ""
    for (i in weeks.indices) {
        if (weeks[i] == 1) {
            when (i) {
                0 -> result += "1"
                1 -> result += "${if (result.isEmpty()) "" else ";"}2"
                2 -> result += "${if (result.isEmpty()) "" else ";"}3"
                3 -> result += "${if (result.isEmpty()) "" else ";"}4"
                4 -> result += "${if (result.isEmpty()) "" else ";"}5"
                5 -> result += "${if (result.isEmpty()) "" else ";"}6"
                6 -> result += "${if (result.isEmpty()) "" else ";"}7"
            }
        }
    }
    return result
}

/*
* 常见的切换视图
* */
fun View.setGone() {
    visibility = View.GONE
}

fun View.setVisible() {
    visibility = View.VISIBLE
}

fun View.visible() = setVisible()

fun View.setVisibleOrGone(isVisible: Boolean) {
    if (isVisible) setVisible() else setGone()
}

/* The same, with the view as an argument. */
@JvmName("setViewGone")
fun setGone(view: View) = view.setGone()

/**
 * isVisible defaults to true; false hides the view with GONE, not INVISIBLE.
 */
@JvmName("setViewVisible")
fun setVisible(view: View, isVisible: Boolean = true) = view.setVisibleOrGone(isVisible)

@JvmName("setViewVisibleOrGone")
fun setVisibleOrGone(view: View, isVisible: Boolean) = view.setVisibleOrGone(isVisible)

@JvmName("setViewInvisibleOrVisible")
fun setInvisibleOrVisible(view: View, isInvisible: Boolean = true) = view.setInvisibleOrVisible(isInvisible)

/**
 * 格式化端口显示
 */
fun formatTrustPorts(trustPortList: List<String>): String {
    if (trustPortList.isEmpty()) return ""

    // Traced with ["1","2","3","5"]: 1 writes "Port1"; 2 follows 1, so "-" is written; 3 follows 2
    // and the next port, 5, breaks the run, so "3" closes it; 5 starts a new item, ",Port5". The
    // result is "Port1-3,Port5".
    val builder = StringBuilder()
    var lastPortNum = -1
    var isInRange = false

    for (i in trustPortList.indices) {
        val port = trustPortList[i]

        // 检查是否是 AGG 接口
        if (port.startsWith("AGG", ignoreCase = true)) {
            // AGG 接口单独显示
            if (i > 0) builder.append(",")
            // AGG entries are copied unchanged after a comma and clear isInRange.
            builder.append(port)
            isInRange = false
            continue
        }

        // 处理普通数字端口
        val portNum = port.trim().toInt()
        val isFirstInRange = (portNum == lastPortNum + 1)
        val isLastInRange = (i == trustPortList.size - 1 ||
                // 检查下一个是否是 AGG 接口
                trustPortList[i + 1].startsWith("AGG", ignoreCase = true) ||
                // 或者下一个不是连续的端口号
                trustPortList[i + 1].trim().toInt() != portNum + 1)

        // Only the last port of a run writes its number; middle ports write nothing, so a run
        // shows as "Port1-3" and never as "1-2-3".
        when {
            isFirstInRange && isInRange -> {
                // 连续范围中间部分，已经显示了 "-"
                if (isLastInRange) {
                    builder.append(port)
                }
            }

            isFirstInRange -> {
                // 连续范围的开始
                builder.append("-")
                if (isLastInRange) {
                    builder.append(port)
                }
            }

            else -> {
                // 非连续端口
                if (i > 0) builder.append(",")
                builder.append("Port").append(port)
            }
        }

        // 更新追踪变量
        lastPortNum = portNum
        // isInRange becomes true once a port continues the previous one, which sends the next
        // continuation to the middle branch.
        isInRange = isFirstInRange
    }

    return builder.toString()
}

/**
 * 按照vlanId逗号拆分和 - 范围处理
 */
fun isValidVlanString(vlanStr: String): Boolean {
    // Empty text, or text with a leading or trailing comma or hyphen, is rejected before any
    // splitting.
    if (TextUtils.isEmpty(vlanStr) || vlanStr.startsWith(",") || vlanStr.startsWith("-") || vlanStr.endsWith(
            ","
        ) || vlanStr.endsWith("-")
    ) {
        return false
    }

    // Text containing any hyphen goes to the range check, which also validates the comma lists
    // around the hyphens. Otherwise every comma-separated item must be a valid VLAN id.
    if (vlanStr.contains("-")) {
        return isValidVlanRange(vlanStr.split("-".toRegex()).toTypedArray(), vlanStr)
    } else {
        return isValidVlanList(*vlanStr.split(",".toRegex()).toTypedArray())
    }
}

/**
 * 范围验证
 * @param vlanArray
 * @return
 */
private fun isValidVlanRange(vlanArray: Array<String>, vlanStr: String): Boolean {
    // Each neighbouring pair of hyphen pieces is checked as a start and an end. For "1,5-3" the
    // start piece "1,5" is validated as a list and its last item, 5, is compared with 3, so the
    // text fails. "1-3,5" passes because the end piece "3,5" contributes its first item, 3.
    // "1-3-5" checks 1 to 3 and then 3 to 5.
    for (i in 0 until vlanArray.size - 1) {
        var vlanArrayStar = vlanArray[i]
        var vlanArrayEnd = vlanArray[i + 1]
        // An empty piece, as from "--", or a comma touching a hyphen (",-" or "-,") fails the
        // whole string.
        if (TextUtils.isEmpty(vlanArrayStar) || TextUtils.isEmpty(vlanArrayEnd) || vlanArrayStar.startsWith(
                ","
            ) || vlanArrayEnd.startsWith(",") || vlanArrayStar.endsWith(",") || vlanArrayEnd.endsWith(
                ","
            ) || vlanStr.contains(",-") || vlanStr.contains("-,")
        ) {
            return false
        }
        // 判断分割的每个范围段中是否有逗号,存在逗号拆分并校验
        if (vlanArrayStar.contains(",")) {
            val strArray =
                vlanArrayStar.split(",".toRegex()).toTypedArray()
            if (!isValidVlanList(*strArray)) {
                return false
            } else {
                vlanArrayStar = strArray[strArray.size - 1] // 取逗号分隔的最后一个
            }
        }
        if (vlanArrayEnd.contains(",")) {
            val strArray =
                vlanArrayEnd.split(",".toRegex()).toTypedArray()
            if (!isValidVlanList(*strArray)) {
                return false
            } else {
                vlanArrayEnd = strArray[0] // 取逗号分隔的最初一个
            }
        }
        if (!isValidVlanList(vlanArrayStar) || !isValidVlanList(vlanArrayEnd)) {
            return false
        }
        // Both sides have already passed isValidVlanList here, so toInt cannot throw.
        if (vlanArrayStar.toInt() > vlanArrayEnd.toInt()) {
            return false
        }
    }
    return true
}

/**
 * 单点验证
 * @param vlanArray
 * @return
 */
private fun isValidVlanList(vararg vlanArray: String): Boolean {
    for (s in vlanArray) {
        // Items longer than 5 characters are rejected before parsing, and the value must then lie
        // between 1 and 4094 inclusive: "0", "4095" and "abc" fail. An empty argument list passes.
        if (TextUtils.isEmpty(s) || s.length > 5) {
            return false
        }
        val vlanId = s.toIntOrNull() ?: return false
        if (vlanId < 1 || vlanId > 4094) {
            return false
        }
    }
    return true
}

/**
 * 限制输入框
 */
fun EditText.limitInputLength(inputMaxLen: Int) {
    // MaxLengthFilter is added after the field's existing filters instead of replacing them.
    addInputFilters(MaxLengthFilter(inputMaxLen))
}

/**
 * 给输入框添加输入过滤器
 */
fun EditText.addInputFilters(vararg filters: InputFilter) {
    // setFilters replaces the whole array, so the current filters are copied first. Existing
    // filters come before the new ones in the array.
    val list = ArrayList<InputFilter>()
    list.addAll(this.filters)
    list.addAll(filters)
    setFilters(list.toTypedArray())
}

/**
 * 设置键盘监听
 */
fun setKeyboardListener(activity: AppCompatActivity, listener: KeyboardListener) {
    // isOpened lives in this closure, so each call registers a separate listener with its own
    // state, starting as closed. A keyboard already open at registration is reported as opening on
    // the first layout pass.
    val rootView = activity.window.decorView.findViewById<View>(android.R.id.content)
    var isOpened = false // 记录键盘状态（拉起/收起）

    rootView.viewTreeObserver.addOnGlobalLayoutListener {
        // Runs on every global layout pass, but the listener is called only when the state changes
        // between open and closed.
        val isCurrentKeyboardOpen = isKeyboardOpen(rootView)

        // 状态发生变化时才触发回调（避免重复触发）
        if (isCurrentKeyboardOpen && !isOpened) {
            // 键盘从收起 → 拉起
            isOpened = true
            listener.onKeyboardChanged(true) // true：键盘弹起
        } else if (!isCurrentKeyboardOpen && isOpened) {
            // 键盘从拉起 → 收起
            isOpened = false
            listener.onKeyboardChanged(false) // false：键盘收起
        }
    }
}

/**
 * The layout is inflated with a null root, so the params on its root element are dropped and the
 * size comes from the WRAP_CONTENT settings below. The dialog is shown before returning and cannot
 * be cancelled, so the caller must dismiss it.
 */
@SuppressLint("InflateParams")
fun createProgressDialog(mContext: Context): DialogPlus {
    val customView =
        LayoutInflater.from(mContext).inflate(R.layout.common_loading_dialog_layout, null, false)
    val dialog = DialogPlus.newDialog(mContext).apply {
        setCancelable(false)
        setContentHolder(ViewHolder(customView))
        setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.CENTER)
        setOverlayBackgroundResource(R.color.dimColor1)
        setContentBackgroundResource(R.color.dimColor3)
    }.create()

    dialog.show()
    return dialog
}

fun showDialogForDelay(mContext: Context, delayTimeMillis: Long): DialogPlus {
    val dialog = createProgressDialog(mContext)
    // The dismiss is posted to the main thread to run after delayTimeMillis whatever else happens
    // to the dialog. The caller can still dismiss the returned dialog earlier.
    Handler(Looper.getMainLooper()).postDelayed(
        {
            dialog.dismiss() // 隐藏弹窗
        },
        delayTimeMillis
    )
    return dialog
}

/*
 * 将视图从父容器中移除
 */
fun removeFromParent(view: View): Unit? {
    // A view without a parent gives null and nothing is changed; otherwise the Unit from
    // removeView is returned.
    val parent = view.parent as ViewGroup?
    return parent?.removeView(view)
}

/**
 * 检查键盘是否拉起
 * @param rootView 根视图（decorView或content）
 * @return true：键盘拉起；false：键盘收起
 */
private fun isKeyboardOpen(rootView: View): Boolean {
    val visibleRect = Rect()
    rootView.getWindowVisibleDisplayFrame(visibleRect) // 获取当前可见区域

    // The keyboard counts as open when the content view's bottom lies more than 100 dp below the
    // bottom of the visible frame; at density 3 that threshold is 300 px.
    val displayMetrics = rootView.resources.displayMetrics

    // 视图底部超出可见区域 100dp 以上视为键盘拉起
    return rootView.bottom - visibleRect.bottom > 100 * displayMetrics.density
}

/**
 * 判断是否为默认 SSID
 */
fun isDefaultSsid(ssid: String): Boolean {
    // Matches the fixed prefix, then exactly six hex digits in either case, then an optional
    // "_5G", with nothing before or after.
    val regex = "^(ACMENET_)([A-Fa-f0-9]{6})(_5G)?$" // 匹配 品牌前缀_XXXXXX 或 品牌前缀_XXXXXX_5G
    return regex.toRegex().matches(ssid)
}

/**
 * An extension compiles to the same static signature as the top-level function with a String
 * argument, so the JvmName keeps the two apart.
 */
@JvmName("isDefaultSsidOf")
fun String.isDefaultSsid(): Boolean = isDefaultSsid(this)

/**
 * 创建底部弹出的自定义Dialog
 * @param context 上下文
 * @param setView 提供Dialog自身的函数，返回要显示的布局View
 */
fun showCustomDialog(context: Context, setView: (Dialog) -> View): Dialog {
    // setView receives the dialog so the built view can close it. The window then spans the full
    // width at content height, sits at the bottom and uses the AnimBottom animation. The dialog is
    // cancelable and is returned unshown.
    val dialog = Dialog(context, R.style.BottomSheetDialogTheme)
    dialog.setContentView(setView(dialog))
    dialog.window?.setLayout(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    dialog.window?.setGravity(Gravity.BOTTOM)
    dialog.window?.setWindowAnimations(R.style.AnimBottom)
    dialog.setCancelable(true)
    return dialog
}

/**
 * 创建指定对齐方式的自定义弹窗（不可取消）
 * @param context 上下文环境
 * @param gravity 弹窗对齐方式
 * @param setView 视图构造函数，需返回对话框的布局View
 */
fun createDialogWithGravity(
    context: Context,
    gravity: Int,
    setView: (Dialog) -> View,
): Dialog {
    // Built like showCustomDialog but with the given gravity, no window animation and no
    // cancelling, so only code can close it. It is returned unshown.
    val dialog = Dialog(context, R.style.BottomSheetDialogTheme)
    dialog.setContentView(setView(dialog))
    dialog.window?.setLayout(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    dialog.window?.setGravity(gravity)
    dialog.setCancelable(false)
    return dialog
}

/** Centred (or [gravity]) dialog whose content [setView] builds. */
@JvmName("createDialogFrom")
fun Context.createDialog(gravity: Int, setView: (Dialog) -> View): Dialog =
    createDialogWithGravity(this, gravity, setView)

/** Bottom sheet dialog whose content [setView] builds. */
fun Context.createBottomDialog(setView: (Dialog) -> View): Dialog = showCustomDialog(this, setView)

/** Dialog at [gravity] whose content [setView] builds with the dialog as receiver. */
@JvmName("showCustomDialogAt")
fun Context.showCustomDialog(gravity: Int, setView: Dialog.() -> View): Dialog =
    createDialogWithGravity(this, gravity) { it.setView() }

/** [millis] as text in [format], in [timeZone] as CommonUtils.formatTime reads it. */
fun formatTime(millis: Long, format: String, timeZone: String?): String = CommonUtils.formatTime(millis, format, timeZone)


/** Adds this view full-screen over the activity's content. */
fun View.attachTo(activity: Activity) = addViewToActivity(this, activity)

/** Removes this view from its parent. */
fun View.detach() = removeFromParent(this)

/**
 * Delegates to measureWrapContent; the modes are MeasureSpec modes, and the results are then read
 * from measuredWidth and measuredHeight.
 */
fun View.measureView(widthMode: Int, heightMode: Int) = measureWrapContent(this, widthMode, heightMode)

/** Rounds the corners of the view's background (radii in px, clockwise from top left). */
fun View.setCornerRadius(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) {
    // mutate gives this view its own drawable state, so backgrounds shared through a resource are
    // not rounded on other views. A background that is not a GradientDrawable, or a missing one,
    // is replaced by a new white shape.
    val shape = background?.mutate() as? android.graphics.drawable.GradientDrawable
        ?: android.graphics.drawable.GradientDrawable().apply { setColor(Color.WHITE) }
    // The array holds eight values, an x and a y radius for each corner, in the order top-left,
    // top-right, bottom-right, bottom-left.
    shape.cornerRadii = floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
    background = shape
}

/**
 * The array index is the encrypt code, so toEncryptText and toEncryptValue both depend on this
 * order. An out-of-range code such as 7 or -1 shows the label at index 0, and indexOfFirst's -1
 * for unknown text is raised to 0.
 */
private val ENCRYPT_LABELS = intArrayOf(
    R.string.wifi_edit_security_none, R.string.encrypt_wpa2_psk, R.string.encrypt_wpa3_sae,
    R.string.encrypt_wpa_wpa2_psk, R.string.encrypt_wpa2_wpa3
)

/** Wi-Fi encrypt code (0 none, 1 WPA2-PSK, 2 WPA3-SAE, 3 WPA/WPA2-PSK, 4 WPA2/WPA3) to its label. */
fun Int.toEncryptText(context: Context): String =
    context.getString(ENCRYPT_LABELS[if (this in ENCRYPT_LABELS.indices) this else 0])

/** Label back to the encrypt code; unknown text gives 0. */
fun String.toEncryptValue(context: Context): Int =
    ENCRYPT_LABELS.indexOfFirst { context.getString(it) == this }.coerceAtLeast(0)

/**
 * This extension and the two-argument top-level addViewToActivity would compile to the same static
 * signature, so the JvmName keeps them apart.
 */
@JvmName("addViewToActivityFrom")
fun View.addViewToActivity(activity: Activity) = addViewToActivity(this, activity)

/**
 * Arguments run left, right, top, bottom, not in the left, top, right, bottom order of setMargins.
 * The view's params must be ConstraintLayout params.
 */
@JvmName("setViewMarginsPx")
fun setMarginsPx(view: View, left: Float, right: Float, top: Float, bottom: Float) =
    view.setMarginsPx(left, right, top, bottom)

/** A dialog at [gravity] (centred by default) showing the view [setView] builds; returned unshown. */
fun createDialog(context: Context, gravity: Int = Gravity.CENTER, setView: (Dialog) -> View): Dialog =
    createCustomDialog(context, gravity, setView)

/**
 * Same delegation and default gravity as createDialog.
 */
fun createCenterDialog(context: Context, gravity: Int = Gravity.CENTER, setView: (Dialog) -> View): Dialog =
    createCustomDialog(context, gravity, setView)

/** A centred dialog for a confirmation view; returned unshown. */
fun showConfirmDialog(context: Context, setView: (Dialog) -> View): Dialog =
    createCustomDialog(context, Gravity.CENTER, setView)

/**
 * Delegates to createCustomDialog with the given gravity.
 */
fun showCustomDialog(context: Context, gravity: Int, setView: (Dialog) -> View): Dialog =
    createCustomDialog(context, gravity, setView)

/**
 * Resolves to the two-argument top-level showCustomDialog, so the result is the bottom-aligned,
 * cancelable dialog, returned unshown.
 */
@JvmName("showCustomDialogFrom")
fun Context.showCustomDialog(setView: (Dialog) -> View): Dialog = showCustomDialog(this, setView)

/** Shows a spinner that cannot be cancelled and closes itself after [delayMillis]. */
fun showWaitDialog(context: Context, delayMillis: Long): com.orhanobut.dialogplus.DialogPlus {
    // The content is a ProgressBar built in code. The dialog is shown at once and dismissed on the
    // main thread after delayMillis, without checking whether it is still showing.
    val dialog = com.orhanobut.dialogplus.DialogPlus.newDialog(context)
        .setContentHolder(com.orhanobut.dialogplus.ViewHolder(android.widget.ProgressBar(context)))
        .setGravity(Gravity.CENTER)
        .setCancelable(false)
        .create()
    dialog.show()
    Handler(Looper.getMainLooper()).postDelayed({ dialog.dismiss() }, delayMillis)
    return dialog
}

/** True when [ev] falls outside [view] on screen, or there is no view. */
fun isTouchOutside(view: View?, ev: android.view.MotionEvent): Boolean {
    // A null view counts as outside, so a missing target always returns true.
    if (view == null) return true
    val rect = Rect()
    view.getGlobalVisibleRect(rect)
    // Raw coordinates are truncated to ints before the test. Rect.contains includes the left and
    // top edges but excludes the right and bottom ones.
    return !rect.contains(ev.rawX.toInt(), ev.rawY.toInt())
}

fun View.show() {
    visibility = View.VISIBLE
}

/** Visible when [condition] holds, else gone. */
fun View.goneUnless(condition: Boolean) {
    visibility = if (condition) View.VISIBLE else View.GONE
}

/**
 * 设置 View 的边距（px 单位）
 * @param left 左边距（px）
 * @param right 右边距（px）
 * @param top 上边距（px）
 * @param bottom 下边距（px）
 */
fun View.setMarginsPx(left: Float, right: Float, top: Float, bottom: Float) {
    (this.layoutParams as ConstraintLayout.LayoutParams).apply {
        // The cast throws ClassCastException unless the params are ConstraintLayout params. Float
        // margins are truncated toward zero, and assigning layoutParams again requests a new
        // layout.
        setMargins(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
    }.also { this.layoutParams = it }
}

/**
 * 设置 View 的边距（dp 单位）
 * @param left 左边距（dp）
 * @param right 右边距（dp）
 * @param top 上边距（dp）
 * @param bottom 下边距（dp）
 */
fun View.setMarginsDp(mContext: Context, left: Int, right: Int, top: Int, bottom: Int) {
    (this.layoutParams as ConstraintLayout.LayoutParams).apply {
        // Each dp value goes through the private context-based dpToPx, rounding to the nearest
        // pixel; the same ConstraintLayout requirement as setMarginsPx applies.
        setMargins(
            left.dpToPx(mContext),
            top.dpToPx(mContext),
            right.dpToPx(mContext),
            bottom.dpToPx(mContext)
        )
    }.also { this.layoutParams = it }
}

/** The device password as the cloud sends it; null gives "". */
fun decodePassword(pwd: String?): String = pwd ?: ""

/** addInputFilters called with the field as its first argument. */
@JvmName("addInputFiltersTo")
fun addInputFilters(editText: EditText, vararg filters: InputFilter) = editText.addInputFilters(*filters)

/** limitInputLength called with the field as its first argument. */
@JvmName("limitInputLengthOf")
fun limitInputLength(editText: EditText, inputMaxLen: Int) = editText.limitInputLength(inputMaxLen)

/** orDefaultText called with the text as its first argument. */
@JvmName("orDefaultTextOf")
fun orDefaultText(text: String?, replace: String): String = text.orDefaultText(replace)

/** localizeSecurity called on the encryption name. */
@JvmName("localizeSecurityExt")
fun String?.localizeSecurity(context: Context): String? = localizeSecurity(this, context)

/** translateSecurityForDisplay called on the cipher name. */
@JvmName("translateSecurityForDisplayExt")
fun String?.translateSecurityForDisplay(context: Context): String? = translateSecurityForDisplay(this, context)

/** Port names joined with commas. */
fun joinPorts(ports: List<String>): String = ports.joinToString(",")

/**
 * A null link_status counts as not linked; linked means the status text starts with "1_".
 */
private fun isPortLinked(item: RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo) =
    item.link_status?.startsWith("1_") == true

/** Panel icon of a switch port: disabled, fibre (linked or not), copper by speed, or down. */
fun getPortIconRes(item: RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo, isLeft: Boolean): Int = when {
    // Here status 2 means disabled and is checked first. A non-zero port_type then picks a fibre
    // icon from the link state alone, before speed is considered.
    item.status == 2 -> R.mipmap.ic_port_dis
    item.port_type != 0 -> if (isPortLinked(item)) R.mipmap.sky_0017_port_type_sfp else R.mipmap.sky_0024_pb2_port_type_sfp_nolink
    !isPortLinked(item) -> R.mipmap.ic_port_down
    // Linked copper ports take their speed from the text: "1_10G" or "1_1000M" gives the 1000M
    // icon, and "1_100M" gives the 100M icon.
    item.link_status.contains("G") || item.link_status.contains("1000M") -> R.mipmap.ic_port_1000m
    else -> R.mipmap.ic_port_100m
}

/** Icon of an aggregate group; groupType 0 is copper members only, other types have fibre. */
fun getAggPortIconRes(item: RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo, groupType: Int): Int = when {
    // Disabled status comes first, then any groupType other than 0 gets a fibre icon by link
    // state. A linked copper group always shows the 1000M icon without reading speed.
    item.status == 2 -> R.mipmap.ic_port_dis
    groupType != 0 -> if (isPortLinked(item)) R.mipmap.sky_0017_port_type_sfp else R.mipmap.sky_0024_pb2_port_type_sfp_nolink
    isPortLinked(item) -> R.mipmap.ic_port_1000m
    else -> R.mipmap.ic_port_down
}

/** PoE mark of a port; 0 when the port is not in the PoE list. */
fun getPoeIconRes(item: RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo, poeList: List<RouterInfoBean.ManageConfig.SwitchConfig.Poe>?): Int = when {
    // A port missing from poeList, or a null list, gets 0 before its status is read, so even a
    // disabled port shows no mark then. A power exception or poe_status 3 comes next and outranks
    // disabled status.
    poeList?.any { it.port == item.port } != true -> 0
    item.poePowerException == 1 || item.poe_status == 3 -> R.mipmap.ic_port_error_main_poe
    item.status == 2 -> R.mipmap.ic_port_dis_poe
    item.poe_status == 1 -> R.mipmap.ic_port_normal_poe
    else -> R.mipmap.ic_port_close_enable_poe
}

/** Label icon of a port (labels 2, 3 and 5-12); 0 for none. */
fun getPortLabelIconRes(item: RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo): Int = when (item.port_label) {
    2 -> R.mipmap.ic_port_label_2
    3 -> R.mipmap.ic_port_label_3
    5 -> R.mipmap.ic_port_label_5
    6 -> R.mipmap.ic_port_label_6
    7 -> R.mipmap.ic_port_label_7
    8 -> R.mipmap.ic_port_label_8
    9 -> R.mipmap.ic_port_label_9
    10 -> R.mipmap.ic_port_label_10
    11 -> R.mipmap.ic_port_label_11
    12 -> R.mipmap.ic_port_label_12
    else -> 0
}

/** Background behind a port's label icon; 0 for none. */
fun getPortLabelBgRes(item: RouterInfoBean.ManageConfig.SwitchConfig.NewInterFaceInfo): Int =
    if (getPortLabelIconRes(item) == 0) 0 else R.drawable.bg_dialog_corner

/** A loading dialog that closes itself after timeoutMs. */
fun showLoadingDialog(activity: Activity, timeoutMs: Long): com.orhanobut.dialogplus.DialogPlus {
    // Built like showWaitDialog, but the delayed dismiss first checks isShowing, so a dialog the
    // caller has already closed is left alone.
    val dialog = com.orhanobut.dialogplus.DialogPlus.newDialog(activity)
        .setContentHolder(com.orhanobut.dialogplus.ViewHolder(android.widget.ProgressBar(activity)))
        .setGravity(Gravity.CENTER)
        .setCancelable(false)
        .create()
    dialog.show()
    Handler(Looper.getMainLooper()).postDelayed({ if (dialog.isShowing) dialog.dismiss() }, timeoutMs)
    return dialog
}

/**
 * 显示或者隐藏动画
 */
fun animateLayoutChanges(view: ViewGroup, duration: Long) {
    // Records the current state of the view's subtree and animates changes made after this call,
    // before the next frame, over duration ms. It must therefore be called before visibility or
    // size is changed.
    TransitionManager.beginDelayedTransition(view, AutoTransition().setDuration(duration))
}

fun measureWrapContent(view: View, widthMode: Int, heightMode: Int) {
    // (1 shl 30) - 1 is the largest size a MeasureSpec can carry, because its top two bits hold
    // the mode. With AT_MOST this measures the view's natural size up to that bound.
    view.measure(
        View.MeasureSpec.makeMeasureSpec((1 shl 30) - 1, widthMode),
        View.MeasureSpec.makeMeasureSpec((1 shl 30) - 1, heightMode)
    )
}

/**
 * 滚动到指定位置
 * 可用于获取偏移量等
 * @param start
 * @param end
 * @param sleepTime
 * @param offset
 * @param scrollAction
 */
fun runScrollAnimation(
    start: Float,
    end: Float,
    sleepTime: Long,
    offset: Float,
    scrollAction: (scroll: Float) -> Unit,
) {
    // The steps run on a new background thread, so scrollAction is called off the main thread and
    // must post any view work itself.
    thread {
        // The direction is fixed by comparing start and end, and the loop stops before reaching
        // end. With start 0, end 30 and offset 10 the action receives 0, 10 and 20, each after one
        // sleepTime; equal start and end give no calls.
        val condition = if (start > end) {
            { v: Float -> v > end }
        } else {
            { v: Float -> v < end }
        }
        var position = start
        while (condition(position)) {
            Thread.sleep(sleepTime)
            scrollAction(position)
            position = if (start > end) position - offset else position + offset
        }
    }
}

fun animateFloat(
    target: Any?,
    propertyName: String?,
    duration: Long,
    vararg values: Float,
): ObjectAnimator {
    // The animator is returned unstarted, so the caller must call start. ObjectAnimator updates
    // the property through a setter found by name on target.
    return ObjectAnimator.ofFloat(target, propertyName, *values)
        .apply { this.duration = duration }
}

/*
 * 模糊匹配方法，两个子串匹配到的部分设置高亮颜色
 */
fun highlightTwoPatterns(
    txt: String,
    str1: String,
    str2: String,
    context: Context,
): SpannableString? {
    // Pattern.quote makes each search text literal, and CASE_INSENSITIVE lets "ab" highlight "AB".
    // Every non-overlapping match of each text gets its own colour span, and spans from the two
    // texts may overlap.
    val spannable = SpannableString(txt)

    // 匹配第一个子串
    val pattern1Obj = Pattern.compile(Pattern.quote(str1), Pattern.CASE_INSENSITIVE)
    val matcher1 = pattern1Obj.matcher(spannable)
    while (matcher1.find()) {
        val start = matcher1.start()
        val end = matcher1.end()
        spannable.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.cl_6EADEA)),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    // 匹配第二个子串
    val pattern2Obj = Pattern.compile(Pattern.quote(str2), Pattern.CASE_INSENSITIVE)
    // The second search runs over the same spannable; adding spans does not change the text, so
    // match positions stay valid.
    val matcher2 = pattern2Obj.matcher(spannable)
    while (matcher2.find()) {
        val start = matcher2.start()
        val end = matcher2.end()
        spannable.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.cl_6EADEA)),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    return spannable
}

/*
 * 模糊匹配方法，匹配到的子串设置高亮颜色
 */
fun highlightPattern(txt: String, str: String, context: Context): SpannableString? {
    val spannable = SpannableString(txt)
    // Same literal, case-insensitive search as highlightTwoPatterns, but for a single text; every
    // match gets the same colour.
    val patternObj = Pattern.compile(Pattern.quote(str), Pattern.CASE_INSENSITIVE)
    val matcher = patternObj.matcher(spannable)

    while (matcher.find()) {
        val start = matcher.start()
        val end = matcher.end()
        spannable.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.cl_6EADEA)),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    return spannable
}

/**
 * 日历多选文件
 */
fun buildCalendarMap(year: Int, month: Int, dataCode: Int): Map<String?, com.haibin.calendarview.Calendar?> {
    // 将整数转换为二进制字符串
    val binaryStr = dataCode.toString(2).trim()
    // Bit k of dataCode, counted from the lowest bit, marks day k + 1: 5 is binary 101, so days 1
    // and 3 of the given month get entries.
    val textMap = HashMap<String?, com.haibin.calendarview.Calendar?>()
    var i = 0
    for (char in binaryStr.reversed()) {
        i++
        if (char.digitToInt() == 1) {
            // 对于每个置为1的位，创建一个Calendar实例，并设置相应的年、月、日
            val calendar = com.haibin.calendarview.Calendar()
            calendar.year = year
            calendar.month = month
            calendar.day = i // 假设没有天数溢出的问题
            // Entries are keyed by the Calendar's own toString, so each day appears at most once.
            textMap[calendar.toString()] = calendar
        }
    }
    return textMap
}

/**
 * 获取 activity 内容区域的第一个子视图
 * @return
 */
fun getContentRoot(activity: Activity): ViewGroup {
    // The cast fails unless the content view's first child exists and is a ViewGroup;
    // addViewToActivity adds views into that child.
    val content = activity.findViewById<View>(android.R.id.content) as ViewGroup
    return content.getChildAt(0) as ViewGroup
}

/*
 * 将视图添加到 activity 的内容根视图
 */
fun addViewToActivity(view: View, activity: Activity) {
    // 1. 先从旧的父容器移除（避免 IllegalStateException）
    removeFromParent(view)

    // 2. 添加到 activity 的内容根视图
    getContentRoot(activity).addView(view, createFullScreenLayoutParams())
}

/**
 * 创建全屏的布局参数（用于添加视图到根容器）
 */
fun createFullScreenLayoutParams(): WindowManager.LayoutParams {
    return WindowManager.LayoutParams().apply {
        gravity = Gravity.START or Gravity.TOP // 从左上角开始布局
        width = WindowManager.LayoutParams.MATCH_PARENT // 填满屏幕宽度
        height = WindowManager.LayoutParams.MATCH_PARENT // 填满屏幕高度
    }
}

/**
 * 通过 Glide 加载网络图片并保存到相册
 */
@SuppressLint("CheckResult")
fun saveImageFromUrl(mContext: Context, picUrl: String, picName: String = "") {
    // Glide decodes off the main thread and calls the target on the main thread, with the request
    // tied to mContext's lifecycle. A failed load reaches no callback here, so nothing is saved
    // and the caller is not told.
    Glide.with(mContext)
        .asBitmap() // 获取Bitmap
        .load(picUrl) // URL地址
        .into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                ScreenshotUtil.saveBitmapToGallery(mContext, resource)
            }

            // Nothing holds the bitmap after saving, so there is nothing to release when the
            // target is cleared.
            override fun onLoadCleared(placeholder: Drawable?) {
                // 无需处理
            }
        })
}

/**
 * json转换器
 */
fun toJsonString(objectString: String): String {
    return try {
        // Only a JSON object is accepted; arrays, primitives and malformed text throw and come
        // back as "". The output is indented by pretty printing.
        val jsonObject = JsonParser().parse(objectString).getAsJsonObject()
        GsonBuilder().setPrettyPrinting().create().toJson(jsonObject)
    } catch (ignore: java.lang.Exception) {
        ""
    }
}

fun String?.orDefaultText(replace: String = "--"): String {
    // Null or empty text gives replace; blank text such as " " is kept.
    return this?.takeIf { it.isNotEmpty() } ?: replace
}

/** The string, or "" for null. */
fun String?.orDefault(): String = this ?: ""

/** Shows (VISIBLE) or hides (GONE) the view. */
fun View.isVisible(visible: Boolean) = setVisibleOrGone(visible)

/** Hides the soft keyboard of this activity. */
fun Activity.hideKeyboard() = CommonUtils.hideSoftInput(this)

/**
 * 获取目标显示名称 -> 翻译 cipher 值，未匹配时返回原值
 */
fun translateSecurityForDisplay(security: String?, context: Context): String? {
    // Unknown values come back unchanged instead of as "", so raw device strings still display;
    // null stays null.
    return when (security) {
        "AES" -> context.resources.getString(R.string.cipher_aes)
        "TKIP" -> context.resources.getString(R.string.cipher_tkip)
        "TKIP&AES" -> context.resources.getString(R.string.cipher_tkip_aes)
        else -> security
    }
}

/**
 * 获取目标显示名称 -> 翻译安全协议值，未匹配时返回原值
 */
fun localizeSecurity(security: String?, context: Context): String? {
    // Same pass-through rule for security names: unknown values are returned as they are, and null
    // stays null.
    return when (security) {
        "NONE" -> context.resources.getString(R.string.security_text_none)
        "WPA-PSK" -> context.resources.getString(R.string.security_text_wpa)
        "WPA2-PSK" -> context.resources.getString(R.string.security_text_wpa2)
        "Mixed WPA/WPA2-PSK" -> context.resources.getString(R.string.security_text_mixed)
        else -> security
    }
}

fun getPageDescription(field:String):String{
    // Keys are compared exactly, with case and spaces included, and any unknown key gives "".
    return when (field) {
        // 配置管理
        "config_wifi" -> "项目-配置管理-用户配置/查看全局Wi-Fi-点击WIFI管理入口"
        "config_wire_optimize" -> "项目-配置管理-用户配置/查看无线网优-点击无线网优入口"
        "config_ap_lan" -> "项目-配置管理-用户配置/查看AP VLAN-点击AP VLAN入口"
        "config_ap_led" -> "项目-配置管理-用户配置/查看AP指示灯-点击AP指示灯入口"
        "config_roaming" -> "项目-配置管理-用户配置/漫游调优-点击漫游调优入口"
        "config_time_wifi" -> "项目-配置管理-用户配置/查看Wi-Fi定时-点击Wi-Fi定时入口"
        "config_dev_add" -> "项目-配置管理-用户添加设备-点击添加设备入口"
        "config_speed_control" -> "项目-配置管理-用户配置网速控制-点击网速控制入口"
        "config_dev_restart" -> "项目-配置管理-用户配置/查看设备重启-点击设备重启入口"
        "config_radio" -> "项目-配置管理-用户配置/查看全局射频-点击全局射频入口"
        "config_whole_network_upgrade" -> "项目-配置管理-用户配置/查看整网升级-点击整网升级入口"
        "config_edit_project_name" -> "项目-配置管理-用户修改项目名称-点击项目名称入口"
        "config_visitor" -> "项目-配置管理-用户配置/查看访客Wi-Fi-点击访客Wi-Fi入口"
        "config_networking" -> "项目-配置管理-用户查看联网配置-点击联网配置入口"
        "config_log" -> "项目-配置管理-用户查看日志中心-点击日志中心入口"

        // 网络状态
        "online_dev" -> "网络状态-在线终端-统计用户查看在线终端频次-点击项目状态页在线终端入口"
        "prevent_loop" -> "网络状态-防环路-查看防环路功能的使用频次-点击防环路入口"
        "notice_alarm" -> "网络状态-通知告警-查看通知告警频次-点击【通知告警】模块入口入口"
        "prevent_privacy_route" -> "网络状态-防私接-查看防私接路由功能的使用频次-点击防私接路由入口"

        // 项目列表
        "auto_find_dev" -> "项目-自动发现设备-用户将系统主动推送的设备添加上云-用户选择设备及项目后，点击添加"
        "experience_project" -> "项目列表-项目列表-统计用户访问体验项目-点击体验项目入口"
        "msg_alarm" -> "项目列表-消息告警-用户查看所有设备告警-点击消息告警入口"

        // 网关相关
        "gateway_detail" -> "项目-网关详情页-用户查看网关详情页-用户点击设备入口"
        "gateway_click_remote_link" -> "项目-网关详情页-用户使用远程管理-点击远程E-WEB链接"
        "gateway_copy_remote_link" -> "项目-网关详情页-用户使用远程管理-点击复制地址"
        "gateway_dhcp" -> "项目-网关详情页-用户配置/查看DHCP配置-点击DHCP服务器配置入口"
        "gateway_lan" -> "项目-网关详情页-用户配置/查看LAN口IP配置-点击LAN口IP配置入口"
        "gateway_port_mapping" -> "项目-网关详情页-用户配置/查看端口映射-点击端口映射入口"
        "gateway_restart" -> "项目-网关详情页-用户重启设备-用户点开重启设备入口后点击【立即重启】"
        "gateway_static_route" -> "项目-网关详情页-用户配置/查看静态路由-点击静态路由配置入口"
        "gateway_upgrade" -> "项目-网关详情页-用户升级设备-用户点开【检测新版本】入口后，点击【立即升级】"
        "gateway_vlan" -> "项目-网关详情页-用户配置/查看VLAN配置-点击VLAN配置入口"

        // AP相关
        "ap_detail" -> "项目-AP详情页-用户查看AP详情页-用户点击设备入口"
        "ap_led" -> "项目-AP详情页-用户开关AP指示灯-用户点击AP指示类开关"
        "ap_lan" -> "项目-AP详情页-用户配置/查看LAN口IP配置-点击LAN口IP配置入口"
        "ap_restart" -> "项目-AP详情页-用户重启设备-用户点开重启设备入口后点击【立即重启】"
        "ap_upgrade" -> "项目-AP详情页-用户升级设备-用户点开【检测新版本】入口后，点击【立即升级】"
        "ap_wifi" -> "项目-AP详情页-用户配置/查看Wi-Fi-点击WIFI设置入口"
        "ap_radio" -> "项目-AP详情页-用户配置/查看射频设置-点击射频配置入口"
        "ap_wireless_tuning" -> "项目-AP详情页-用户配置/无线调优-点击无线调优入口"
        "ap_roaming" -> "项目-AP详情页-用户配置/漫游调优-点击漫游调优入口"
        "ap_click_remote_link" -> "项目-AP详情页-用户使用远程管理-点击远程E-WEB链接"
        "ap_copy_remote_link" -> "项目-AP详情页-用户使用远程管理-点击复制地址"
        "ap_admin_pwd" -> "项目-AP详情页-用户使用密码管理-点击密码管理功能"
        "ap_dev_transfer" -> "项目-AP详情页-用户使用设备转移-点击设备转移功能"

        // 客服
        "customer_service" -> "企微客服用户联系企微客服点击【i问答】入口"

        // 我的
        "my_alarm_msg" -> "我的-告警信息-用户查看告警信息-点击告警信息"
        "my_feedback" -> "我的-我要反馈-用户查看我要反馈-点击我要反馈"
        "my_advertisements" -> "我的-广告页面-用户查看各广告推送页内容-点击各广告页面"
        "my_about_us" -> "我的-关于我们-用户查看App厂家信息-点击关于我们"
        "my_account" -> "我的-账号管理-用户使用账号管理-点击账号管理"
        "my_all_staff_center" -> "我的-全员中心-用户查看全员中心-点击全员中心"
        "my_push_update" -> "我的-更新推送-用户查看更新推送-点击更新推送"
        "my_unique_code" -> "我的-云平台唯一码-用户查看云平台唯一码-点击云平台唯一码"

        // NVR相关
        "nvr_detail" -> "项目-NVR详情页-用户查看NVR详情页-用户点击设备入口"
        "nvr_lan" -> "项目-NVR详情页-用户配置/查看LAN口IP配置-点击LAN口IP配置入口"
        "nvr_bind_token" -> "项目-NVR详情页-用户配置/口令分享-点击【口令分享】"
        "nvr_storage" -> "项目-NVR详情页-用户配置/格式化硬盘-点击硬盘格式化入口"
        "nvr_camera" -> "项目-NVR详情页-用户配置/摄像机管理-点击摄像机列表入口"
        "nvr_upgrade" -> "项目-NVR详情页-用户升级设备-用户点开【检测新版本】入口后，点击【立即升级】"
        "nvr_time_restart" -> "项目-NVR详情页-用户配置/定时重启-点击【定时重启】"
        "nvr_restart" -> "项目-NVR详情页-用户重启设备-用户点开重启设备入口后点击【立即重启】"

        // 交换机相关
        "switch_detail" -> "项目-交换机详情页-用户查看交换机详情页-用户点击设备入口"
        "switch_copy_remote_link" -> "项目-交换机详情页-用户使用远程管理-点击复制地址"
        "switch_click_remote_link" -> "项目-交换机详情页-用户使用远程管理-点击远程E-WEB链接"
        "switch_dhcp" -> "项目-交换机详情页-用户配置/查看DHCP服务器-点击DHCP开关"
        "switch_dhcp_relay" -> "项目-交换机详情页-用户配置/查看DHCP中继-点击DHCP中继开关"
        "switch_lan" -> "项目-交换机详情页-用户配置/查看VLAN划分-点击VLAN配置入口"
        "switch_mark_port" -> "项目-交换机详情页-用户标注端口的连接设备类型-点击终端类型标注入口"
        "switch_prevent_loop" -> "项目-交换机详情页-用户配置防环路-点击防环路开关"
        "switch_restart" -> "项目-交换机详情页-用户重启设备-用户点开重启设备入口后点击【立即重启】"
        "switch_upgrade" -> "项目-交换机详情页-用户升级设备-用户点开【检测新版本】入口后，点击【立即升级】"

        // 添加设备相关
        "query_package" -> "工具-包装速查-用户使用包装速查功能-点击包装速查入口"
        "remote_add_dev" -> "工具-远程添加设备-用户使用远程添加设备功能-点击远程添加设备入口"
        "remote_list" -> "工具-远程添加列表-用户使用远程添加列表-点击远程添加功能入口"
        "img_identify" -> "工具-远程添加设备-用户使用远程添加设备功能-点击【我准备好了】进行扫码-图片识别"
        "scan_code" -> "工具-扫码查设备-用户使用扫码查设备-点击扫码查设备入口"
        "manual_input" -> "工具-远程添加设备-用户使用远程添加设备功能-点击【我准备好了】进行扫码-手动输入"
        "batch_scan_code" -> "工具-远程添加设备-用户使用远程添加设备功能-点击【我准备好了】进行扫码-批量扫码"

        // 网络工具
        "bridge_select" -> "工具-网桥选型-用户使用网桥选型工具-点击网桥选型入口"
        "poe_switch" -> "工具-PoE交换机-用户使用PoE交换机选型工具-点击PoE交换机入口"
        "wireless_interfere" -> "工具-无线干扰分析-用户使用无线干扰分析功能-点击无线干扰分析入口"
        "wireless_roaming" -> "工具-无线漫游检测-用户使用无线漫游检测功能-点击无线漫游检测入口"
        "click_ping" -> "工具-Ping检测-用户使用Ping检测功能-点击Ping检测入口"
        "telnet_use" -> "工具-Telnet-用户使用Telnet功能-点击Telnet入口"
        "click_flashlight " -> "工具-远程添加设备-用户使用远程添加设备功能-点击【我准备好了】进行扫码-手电筒点击数统计"
        "ssh_use" -> "工具-SSH-用户使用SSH功能-点击SSH入口"

        // 无线相关
        "wire_click_remote_link" -> "项目-无线路由器详情页-用户使用远程管理-点击远程E-WEB链接"
        "wire_copy_remote_link" -> "项目-无线路由器详情页-用户使用远程管理-点击复制地址"
        "wire_detail" -> "项目-无线路由器详情页-用户查看无线路由器详情页-用户点击设备入口"
        "wire_dhcp" -> "项目-无线路由器详情页-用户配置/查看DHCP配置-点击DHCP服务器配置入口"
        "wire_port_mapping" -> "项目-无线路由器详情页-用户配置/查看端口映射-点击端口映射入口"
        "wire_radio" -> "项目-无线路由器详情页-用户配置/查看射频设置-点击射频配置入口"
        "wire_restart" -> "项目-无线路由器详情页-用户重启设备-用户点开重启设备入口后点击【立即重启】"
        "wire_static_route" -> "项目-无线路由器详情页-用户配置/查看静态路由-点击静态路由配置入口"
        "wire_upgrade" -> "项目-无线路由器详情页-用户升级设备-用户点开【检测新版本】入口后，点击【立即升级】"
        "wire_wifi" -> "项目-无线路由器详情页-用户配置/查看Wi-Fi-点击WIFI设置入口"

        // 其他
        "product_compare" -> "产品-产品比对-用户对多款型号进行比对-用户勾选产品后，点击比对"
        "product_detail" -> "产品-ACMENET产品-用户查看ACMENET产品详情页-点击产品进入产品详情页"

        // 默认情况
        else -> ""
    }
}

/** The platform the cloud's active-user count files this app under. */
fun getAppType(): String = "android"

/** The value a usage report (RequestManager.setBury2) adds for [feature]: one use per report. */
@Suppress("UNUSED_PARAMETER")
fun getBuryValue(feature: String): Int = 1
