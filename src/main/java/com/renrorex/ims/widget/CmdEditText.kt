/*
 * Turns an editable text field into a terminal console: the text up to promptLength is read-only
 * output, and only the tail after it is the command being typed. Received output and new lines are
 * folded into the prompt. Enter, the IME send action, or sendCommand hands the tail to
 * OnCmdSendListener, records it in history, and cuts the text back to the prompt. afterTextChanged
 * and onSelectionChanged keep edits and the cursor out of the prompt, and only touches in a bottom
 * strip reach the base view.
 */
package com.renrorex.ims.widget

import log.Logger
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import app.util.CommonUtils

/**
 * Registers itself as its own TextWatcher, so every setText in this class re-enters
 * afterTextChanged.
 */
class CmdEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs),
    TextWatcher {

    /**
     * Receives only the command tail, without the prompt, once per send.
     */
    interface OnCmdSendListener {
        fun onCommand(cmd: String)
    }

    /**
     * Whole read-only prefix. It stays null until the first output, and moveCursorLeft and
     * onSelectionChanged measure the boundary from it rather than from promptLength.
     */
    private var prompt: String? = null
    /**
     * Index where the command starts. Every method that rewrites prompt also sets this to the same
     * length, so the two must stay in step.
     */
    private var promptLength = 0
    private var sendListener: OnCmdSendListener? = null
    /**
     * Time of the last accepted sendInput, used to drop repeat sends within 500 ms.
     */
    private var lastSendTime: Long = 0
    private val history: MutableList<String> = ArrayList()
    /**
     * After each addToHistory this equals history.size, one past the newest entry. With history
     * ["ls","pwd"] the index is 2, historyPrevious moves it to 1 ("pwd") and then 0 ("ls"), and
     * historyNext moves it back to 1.
     */
    private var historyIndex = -1
    /**
     * Height of the bottom strip in which onTouchEvent lets touches through; 50 dp.
     */
    private val bottomZoneHeight: Int
    private val maxLength = 50000
    private var initTextSize = 0f
    var mScale = 1f

    init {
        bottomZoneHeight = CommonUtils.dp2px(context, 50f)
        addTextChangedListener(this)
        // A hardware Enter key event or the IME send action both lead to sendInput; returning true
        // consumes the action.
        setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->

            var consumed = false
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                sendInput()
                consumed = true
            } else if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendInput()
                consumed = true
            }
            consumed
        }

        // Captured once, so setTextScale always scales from the starting size instead of
        // compounding.
        initTextSize = getTextSize()
        mScale = 1f
    }

    val inputCmd: String?
        get() {
            var length = promptLength
            if (length == -1) {
                length = 0
            }
            return text?.subSequence(length, text!!.length)
                ?.toString()
        }

    /**
     * Ratio is absolute against initTextSize: with 30 px, calling with 1.5 gives 45 px, and
     * calling with 1.5 again still gives 45 px.
     */
    fun setTextScale(ratio: Float) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, initTextSize * ratio)
        mScale = ratio
        Logger.debug(" textSize=$textSize =$ratio  initTextSize$initTextSize --- ${initTextSize * ratio}")
    }

    fun setSendCmdListener(listener: OnCmdSendListener?) {
        sendListener = listener
    }

    // inject cmd to cmd textview
    fun appendCommand(cmd: String) {
        if (!isEnabled) {
            return
        }
        setText(text.toString() + cmd)
        text?.let {
            setSelection(it.length)
        }
    }

    // send command string to outside
    fun sendCommand(cmd: String) {
        if (!isEnabled) {
            return
        }
        val tmp = text.toString() + cmd
        setText(tmp)
        var length = promptLength
        if (length == -1) {
            length = 0
        }
        val s = tmp.substring(length)
        sendListener?.onCommand(s)
        addToHistory(s)
        // An empty prompt means the whole text was the command, so the field is cleared.
        if (length > 0) {
            val newTmp = tmp.substring(0, length)
            setText(newTmp)
        } else {
            setText(null)
        }
    }

    // append a new line and make the whole text the prompt
    fun appendLine(string: String) {
        // Any typed tail is joined into the new prompt and becomes read-only.
        val tmp = "${text}\n$string"
        prompt = tmp
        promptLength = tmp.length
        setText(prompt)
    }

    // append received output to the prompt
    fun appendReceived(receive: String) {
        // if over length, keep only the last maxLength chars as prompt
        if (text != null) {
            val length = text!!.length + receive.length
            // Keeps the last maxLength characters and makes all of them the prompt: 49990 + 20 =
            // 50010 gives substring(10), exactly 50000 chars.
            if (length > maxLength) {
                val tmp = (text.toString() + receive).substring(length - maxLength)
                prompt = tmp
                promptLength = tmp.length
                setText(prompt)
                setSelection(promptLength)
            } else {
                appendText(receive)
            }
        }
    }

    // get cursor selected text, then move cursor to the end
    fun selectedText(): String? {
        // Returns the selected range, or null when nothing is selected, then collapses the cursor
        // to the end.
        val ret: String? = if (selectionStart < selectionEnd) {
            text?.subSequence(selectionStart, selectionEnd)?.toString()
        } else {
            null
        }
        text?.let { setSelection(it.length) }
        return ret
    }

    //history replay previous record
    fun historyPrevious() {
        if (!isEnabled) {
            return
        }
        if (history.size > 0) {
            // Replaces only the text after promptLength with the chosen entry and puts the cursor
            // at the end.
            if (historyIndex == -1) {
                historyIndex = history.size - 1
                val s = history[historyIndex]
                val tmp = text.toString().substring(0, promptLength)
                setText(tmp + s)
                text?.let {
                    setSelection(it.length)
                }

            } else if (historyIndex > 0) {
                historyIndex--
                val s = history[historyIndex]
                val tmp = text.toString().substring(0, promptLength)
                setText(tmp + s)
                text?.let {
                    setSelection(it.length)
                }
            }
        }
    }

    //history replay next record
    fun historyNext() {
        if (!isEnabled) {
            return
        }
        if (history.size > 0) {
            // At the newest entry this does nothing, so the shown command stays in place.
            if (historyIndex != -1 && historyIndex < history.size - 1) {
                historyIndex++
                val s = history[historyIndex]
                val tmp = text.toString().substring(0, promptLength)
                setText(tmp + s)
                text?.let {
                    setSelection(it.length)
                }
            }
        }
    }

    // del cmd front char
    fun deleteForward() {
        if (!isEnabled) {
            return
        }
        val len = text.toString().length
        val pLen = promptLength
        val start = selectionStart
        // Acts only when the cursor is inside the tail and not at its end. Prompt "> " with text
        // "> ab" and cursor at 2 removes 'a'.
        if (start in pLen until len) {
            if (selectionStart == selectionEnd) {
                val selStart = selectionStart
                setText(text?.removeRange(selectionEnd, selectionEnd + 1))
                setSelection(selStart)
            } else {
                val selStart = selectionStart
                setText(text?.removeRange(selectionStart, selectionEnd))
                setSelection(selStart)

            }
        }
    }

    // del cmd back char
    fun deleteBackward() {
        if (!isEnabled) {
            return
        }
        val len = text.toString().length
        // selectionEnd equal to promptLength means the cursor sits on the boundary with nothing
        // selected past it, so there is nothing deletable. Otherwise it removes the selection or
        // the char before the cursor.
        if (len > 0 && selectionStart >= promptLength && promptLength != selectionEnd) {
            if (selectionStart < selectionEnd) {
                val selStart = selectionStart
                setText(text?.removeRange(selectionStart, selectionEnd))
                setSelection(selStart)
            } else {
                val end = selectionEnd
                setText(text?.removeRange(selectionEnd - 1, selectionEnd))
                text?.let {
                    it.length
                    setSelection(end - 1)
                }
            }
        }
    }

    // cursor move left
    fun moveCursorLeft() {
        // With a selection it extends the start leftward and keeps the end. Without one it moves
        // the cursor, never past the prompt.
        val pLen = prompt?.length ?: 0
        val tmp = selectionStart - 1
        if (tmp >= pLen) {
            if (selectionStart < selectionEnd) {
                setSelection(tmp, selectionEnd)
            } else {
                setSelection(tmp)
            }
        }
    }

    // cursor move right
    fun moveCursorRight() {
        val tmp = selectionStart + 1
        // With no text the bound is -1, so the cursor never moves; once start reaches selectionEnd
        // the selection collapses.
        if (tmp <= (text?.length ?: -1)) {
            if (tmp < selectionEnd) {
                setSelection(tmp, selectionEnd)
            } else {
                setSelection(tmp)
            }
        }
    }

    private fun sendInput() {
        val now = System.currentTimeMillis()
        // Calls within 500 ms of the last send are dropped and leave the text as is.
        if (now - lastSendTime > 500) {
            lastSendTime = now
            val newTxt = text.toString()
            val len = if (promptLength == -1) 0 else promptLength
            val s = newTxt.substring(len)
            if (sendListener != null) {
                sendListener!!.onCommand(s)
            }
            addToHistory(s)
            // keep only the prompt, drop the sent command
            if (len > 0) {
                val tmp = newTxt.substring(0, len)
                setText(tmp)
            } else {
                setText(null)
            }

        }

    }

    /**
     * Skips a command equal to the newest entry, but empty commands are still stored.
     */
    private fun addToHistory(cmd: String) {
        if (history.size > 0) {
            val lastCmd = history[history.size - 1]
            if (cmd != lastCmd) {
                history.add(cmd)
            }
        } else {
            history.add(cmd)
        }
        historyIndex = history.size
    }

    // add string to cmdTextview
    private fun appendText(append: String) {
        prompt = "${text}$append"
        promptLength = prompt!!.length
        setText(prompt)
        setSelection(promptLength)
    }

    override fun afterTextChanged(s: Editable?) {
        val length = s?.length ?: 0
        // An edit that cut into the prompt restores it, which also discards any typed tail.
        if (length < promptLength) {
            setText(prompt)
        }
        if (length > 0 && length > promptLength) {
            // A newline typed at the end of the tail is removed and treated as send.
            if (s!![s.length - 1] == '\n') {
                Logger.debug("actionSend---")
                s.delete(s.length - 1, s.length)
                sendInput()
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Touches above the bottom strip return false and never reach the base view. At 3x density
        // the strip is 150 px, so with height 1000 only y > 850 passes.
        return if (event!!.y > height - bottomZoneHeight) {
            super.onTouchEvent(event)
        } else {
            false
        }
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        var s = selStart
        val e = selEnd
        if (prompt != null) {
            val len = prompt?.length ?: 0
            // Clamps the start to the prompt end: prompt length 10 and a cursor at 4 becomes 10. A
            // selection extending past it keeps its end.
            if (s < len) {
                if (s < e) {
                    setSelection(len, e)
                } else {
                    setSelection(len)
                }
                s = len
            }
        }
        super.onSelectionChanged(s, e)
    }
}
