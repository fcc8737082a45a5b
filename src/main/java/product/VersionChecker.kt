package product

import app.util.toIntOrDefault
import java.util.Locale

// Versions in the form "vX.Y" are valid from major version 2 on; any other non-empty value is valid
fun isValidVersion(version: String?): Boolean{
    // "V2.0" and "v12.3" are valid, "v1.9" is not; "abc" is valid; null and "" are not.
    if (version?.lowercase(Locale.ROOT)?.matches("^v[0-9]{1,2}\\.[0-9]{1,2}$".toRegex()) == true) {
        val curVersionNum = version.lowercase(Locale.ROOT).replace("v","")
        val majorVersion = if(curVersionNum.contains(".")) curVersionNum.split(".")[0].toIntOrDefault() else curVersionNum.toIntOrDefault()
        if (majorVersion >= 2) {
            return true
        }
        return false
    }
    return !version.isNullOrEmpty()
}

/** The check above under the names the product screens call it by. */
object VersionChecker {
    fun isValidVersion(version: String?): Boolean = product.isValidVersion(version)
    fun isValid(version: String?): Boolean = product.isValidVersion(version)
}
