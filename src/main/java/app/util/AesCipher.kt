/*
 * Encrypts strings with AES in CBC mode and returns unwrapped Base64 text, and reverses that. Both
 * methods build the cipher the same way, from the UTF-8 bytes of the key and an IV made from the
 * same constant string. Text from encrypt can therefore be recovered only by decrypt with the same
 * key. Encrypt swallows failures and returns an empty string, while decrypt rethrows them.
 */
package app.util

import log.Logger
import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.text.Charsets

object AesCipher {

    @JvmStatic
    fun encrypt(content: String, key: String, size: Int = 16): String {
        Logger.e("Tobin ---------> content length = ${content.length}")
        // Stays empty if any step below throws, so a failed encryption returns "" instead of an
        // exception.
        var result = ""
        try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            val iv = IvParameterSpec("1234567890abcdef".toByteArray(charset = Charsets.UTF_8))
            // The key string's UTF-8 bytes are used as the raw AES key, so their count must be 16,
            // 24 or 32; any other length makes init throw.
            val secretKey = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES")
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv)
            val encryptedBytes = cipher.doFinal(content.toByteArray())
            // NO_WRAP keeps the Base64 output on one line with no line breaks.
            val encodedBytes = Base64.encode(encryptedBytes, Base64.NO_WRAP)
            result = String(encodedBytes, Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Logger.e("Tobin ---------> encrypt result = $result")
        return result
    }

    @JvmStatic
    fun decrypt(cipherStr: String, key: String): String {
        Logger.e("Tobin ---------> cipherStr = $cipherStr")
        var result = ""
        try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            val iv = IvParameterSpec("1234567890abcdef".toByteArray(charset = Charsets.UTF_8))
            val secretKey = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES")
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv)
            // Must use the same Base64 flags that encrypt used to produce the text.
            val decodedBytes = Base64.decode(cipherStr, Base64.NO_WRAP)
            val decryptedBytes = cipher.doFinal(decodedBytes)

            // 判断是否包含'\0'
            val index = decryptedBytes.indexOfFirst { it == '\u0000'.code.toByte() }
            // Keeps only the bytes before the first zero byte; e.g. decrypted bytes 'a','b',0,'c'
            // give "ab", and with no zero byte the whole array is kept.
            val resultBytes = decryptedBytes.copyOf(if (index >= 0) index else decryptedBytes.size)

            result = String(resultBytes, Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
            // Unlike encrypt, a bad key, bad Base64 or bad padding reaches the caller here.
            throw e
        }
        Logger.e("Tobin ---------> decrypt result length = ${result.length}")
        return result
    }

}
