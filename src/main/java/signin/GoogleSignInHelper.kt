package signin

import android.accounts.AccountManager
import android.content.Intent

/** Reads the answer of a Google account sign-in screen. */
object GoogleSignInHelper {

    /** When requestCode is the sign-in's, hands on the chosen account's name ("" when there is none). */
    fun handleResult(requestCode: Int, data: Intent?, signInRequestCode: Int, onResult: (String) -> Unit) {
        if (requestCode == signInRequestCode) {
            onResult(data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) ?: "")
        }
    }
}
