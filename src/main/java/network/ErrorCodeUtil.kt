package network

/** Failure codes that ApiCallback shifted by 10000 after ErrorDispatcher already told the user. */
object ErrorCodeUtil {
    @JvmStatic
    fun isGlobalError(code: Int): Boolean = code > 10000
}
