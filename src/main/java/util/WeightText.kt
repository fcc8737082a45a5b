package util

/** The number in a weight text such as "1500" or "1500g"; 0 when there is none. */
fun String.parseWeight(): Double = Regex("\\d+(\\.\\d+)?").find(this)?.value?.toDouble() ?: 0.0
