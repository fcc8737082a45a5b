package session

import app.db.AppPreferences

/**
 * The signed-in account's session values: its country calling code and its account name.
 */
object SessionHelper {

    @JvmStatic
    fun getCountryCode(): String = AppPreferences.getCountryCode()

    val currentUserName: String?
        get() = AppPreferences.getAccount()
}
