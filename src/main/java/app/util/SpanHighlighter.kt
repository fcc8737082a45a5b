/*
 * Builds styled text for a TextView and shows it with applyTo. Each set, highlight or confirm
 * method makes a fresh SpannableStringBuilder from the given text and marks targets bold, coloured
 * or clickable. Each of these calls replaces the previous text, so styles from two calls never
 * combine. Clickable spans send their index to the listener set with setListener and draw in the
 * configured colour, with an optional underline.
 */
package app.util

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

class SpanHighlighter(
    val mContext: Context,
    val underlined: Boolean = false,
    val color: Int = android.R.color.holo_blue_light
) {

    /** The colour given by the name its callers use for it. */
    constructor(mContext: Context, colorRes: Int) : this(mContext, false, colorRes)

    /**
     * Built by the last set, highlight or confirm call; it is null before any of them, so calling
     * applyTo first sets null text.
     */
    private var spannable: SpannableStringBuilder? = null

    /**
     * Shared by all click spans of this instance and read at tap time, so it may be set after
     * applyTo.
     */
    private var listener: SpanClickListener? = null

    fun setListener(listener: SpanClickListener) {
        this.listener = listener
    }

    /**
     * Bolds only the first occurrence of each target; the search here is case-sensitive.
     */
    fun setBoldTargets(textContent: String, vararg targets: String): SpanHighlighter {
        spannable = SpannableStringBuilder()
        spannable!!.append(textContent)

        targets.forEach { target ->
            var startIndex: Int = textContent.indexOf(target, 0, false)
            var endIndex: Int = startIndex + target.length

            // A missing target gives an empty span at 0, e.g. "xyz" in "abc" gives (0, 0), which
            // styles nothing.
            if (startIndex == -1) {
                startIndex = 0
                endIndex = 0
            }

            val sp = StyleSpan(Typeface.BOLD)
            spannable!!.setSpan(sp, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }

        return this
    }

    fun setClickableTargets(textContent: String, vararg targets: String): SpanHighlighter {
        spannable = SpannableStringBuilder()
        spannable!!.append(textContent)

        // A span's index is its target's position in the arguments, e.g. targets ("Terms",
        // "Privacy") give 0 and 1; a missing target still uses up its index.
        targets.forEachIndexed { index, target ->
            var startIndex: Int = textContent.indexOf(target, 0, false)
            var endIndex: Int = startIndex + target.length

            if (startIndex == -1) {
                startIndex = 0
                endIndex = 0
            }

            val sp = ClickSpan(index)
            spannable!!.setSpan(sp, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }

        return this
    }

    /** The text followed by a tappable confirm link on a line of its own (click index 0). */
    fun withConfirm(textContent: String, confirm: String): SpanHighlighter {
        spannable = SpannableStringBuilder(textContent + "\n" + confirm)
        // The confirm link starts after the text and the newline; e.g. "Hi" and "OK" give "Hi\nOK"
        // with the span over 3 to 5.
        val start = textContent.length + 1
        spannable!!.setSpan(ClickSpan(0), start, start + confirm.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        return this
    }

    fun setColorTargets(textContent: String, target: String): SpanHighlighter {
        spannable = SpannableStringBuilder(textContent)

        var startIndex = 0
        // An empty target would match at the same position forever, so the loop is skipped for it.
        while (target.isNotEmpty() && startIndex != -1) {
            // Ignores case, unlike the bold and click methods; searching from the previous end
            // skips overlaps, e.g. "aa" in "aaa" marks only 0 to 2.
            startIndex = textContent.indexOf(target, startIndex, true)
            if (startIndex != -1) {
                val endIndex = startIndex + target.length
                val foregroundColorSpan =
                    ForegroundColorSpan(mContext.resources.getColor(this.color))
                spannable!!.setSpan(
                    foregroundColorSpan,
                    startIndex,
                    endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                startIndex = endIndex
            }
        }

        return this
    }

    /** Colours every occurrence of [target] in [textContent], ignoring case. */
    fun highlight(textContent: String, target: String): SpanHighlighter = setColorTargets(textContent, target)

    /**
     * Makes every case-sensitive occurrence of target clickable from skipStr's last occurrence
     * onward, numbering the spans 0, 1, 2 in text order.
     */
    fun setClickableSkipping(
        textContent: String,
        target: String,
        skipStr: String = ""
    ): SpanHighlighter {
        // 只在 skipStr 最后一次出现的位置之后查找
        var startIndex: Int = if (skipStr.isNotEmpty()) textContent.lastIndexOf(skipStr) else 0

        spannable = SpannableStringBuilder()
        spannable!!.append(textContent)

        var index = 0

        while (startIndex != -1) {
            startIndex = textContent.indexOf(target, startIndex, false)
            if (startIndex != -1) {
                val endIndex = startIndex + target.length
                val sp = ClickSpan(index++)
                spannable!!.setSpan(sp, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

                startIndex = endIndex
            }
        }

        return this
    }

    fun applyTo(textView: TextView, clickable: Boolean = true): SpanHighlighter {
        // LinkMovementMethod lets the ClickSpans receive taps, and the transparent highlight
        // removes the tap background.
        if (clickable) {
            textView.highlightColor = Color.TRANSPARENT
            textView.movementMethod = LinkMovementMethod.getInstance()
        }

        textView.text = spannable

        return this
    }

    interface SpanClickListener {
        fun onItemClick(index: Int)
    }

    inner class ClickSpan(private val index: Int) : ClickableSpan() {
        private var lastClickTime: Long = 0

        override fun onClick(view: View) {
            // Each span keeps its own last-click time, so taps on different spans are not
            // throttled together; taps within 800 ms of the last accepted tap are ignored.
            val time = System.currentTimeMillis() - lastClickTime
            if (time >= 800) {
                lastClickTime = System.currentTimeMillis()
                listener?.onItemClick(index)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Replaces the default link colour with the resource colour and sets the underline
            // from the flag.
            ds.color = mContext.resources.getColor(color)
            ds.isUnderlineText = underlined
        }
    }
}
