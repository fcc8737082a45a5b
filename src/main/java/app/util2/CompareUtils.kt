package app.util2

object CompareUtils {
    /**
     * 比较两个 Comparable 值，确保 null 值也能安全比较
     * @param a 第一个值
     * @param b 第二个值
     * @return
     * a. a,b都不为null  按照默认比较方法
     * b. a,b都为null 相等
     * c. a 不为null、b 为null， a>b
     * d. a 为null、b 不为null， a<b
     */
    fun <T : Comparable<T>?> compareNullSafe(a: T?, b: T?): Int {
        // Checking identity first also makes two nulls equal.
        if (a === b) return 0
        if (a == null) return -1
        if (b == null) return 1
        return a.compareTo(b)
    }
}
