package app.util

/**
 * Told by setKeyboardListener when the soft keyboard opens (true) or closes (false).
 */
interface KeyboardListener {
    fun onKeyboardVisibilityChanged(isVisible: Boolean)

    fun onKeyboardChanged(isOpen: Boolean) = onKeyboardVisibilityChanged(isOpen)
}
