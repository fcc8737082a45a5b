package util

import android.util.Base64

/** Encodes text for storage: Base64 of its UTF-8 bytes. */
class TextCodec {
    fun encode(text: String): String = Base64.encodeToString(text.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

    fun decode(text: String): String = String(Base64.decode(text, Base64.NO_WRAP), Charsets.UTF_8)
}
