package util

/** The value as text, or [replace] when it is null or empty. */
fun orDefaultText(value: Any?, replace: String): String {
    val text = value?.toString()
    return if (text.isNullOrEmpty()) replace else text
}

/** The text as a Long, or [default] when it is null or not a number. */
fun parseLongOrDefault(text: String?, default: Long): Long = text?.trim()?.toLongOrNull() ?: default

/** The text as a Double, or 0 when it is null or not a number. */
fun parseDouble(text: String?): Double = text?.trim()?.toDoubleOrNull() ?: 0.0

/** The text as a Double, or [default] when it is null or not a number. */
fun String?.parseDoubleOrDefault(default: Double = 0.0): Double = this?.trim()?.toDoubleOrNull() ?: default
