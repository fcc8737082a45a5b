package ssh

/**
 * Turns terminal output into plain text: escape sequences (colours, cursor moves, titles),
 * carriage returns and other control characters are dropped, and a backspace removes the last
 * character not yet taken.
 */
class TerminalParser {
    private val text = StringBuilder()

    /** 0 text, 1 after ESC, 2 inside a control sequence (ESC [), 3 inside a title (ESC ]). */
    private var state = 0

    fun feed(chars: CharArray, bytes: ByteArray, offset: Int, length: Int) {
        for (i in offset until offset + length) {
            val c = chars[i]
            when (state) {
                1 -> state = when (c) {
                    '[' -> 2
                    ']' -> 3
                    else -> 0
                }
                2 -> if (c in '@'..'~') state = 0
                3 -> if (c == '\u0007') state = 0 else if (c == '\u001b') state = 1
                else -> when {
                    c == '\u001b' -> state = 1
                    c == '\b' -> if (text.isNotEmpty()) text.setLength(text.length - 1)
                    c == '\n' || c == '\t' || c >= ' ' -> text.append(c)
                }
            }
        }
    }

    /** The text gathered since the last call, or null when there is none. */
    fun takeText(): String? {
        if (text.isEmpty()) return null
        val taken = text.toString()
        text.setLength(0)
        return taken
    }
}
