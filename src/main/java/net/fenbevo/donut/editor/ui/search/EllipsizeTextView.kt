/*
 * Shows text with case-insensitive keyword highlighting and, when the laid-out text is taller than
 * the view or exceeds the line limit, replaces it with a visible prefix, an ellipsis and a short
 * kept tail. onMeasure saves the full text, sets its highlighted form and measures. If the layout
 * overflows, ellipsize picks the cut point, using computeTrimLength when space must be freed, and
 * applyEllipsis writes the result. The keepOriginal flag is cleared around these internal setText
 * calls so that fullText keeps the caller's text, not the shortened one. The ellipsis itself takes
 * the highlight color when a keyword lies in the part that was cut out.
 */
package net.fenbevo.donut.editor.ui.search

import android.content.Context
import android.text.Layout
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.editor.contract.ColorRes
import kotlin.math.max
import kotlin.math.min

class EllipsizeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * Untruncated text; taken from the current text on first measure, then replaced by every
     * external setText call.
     */
    private var fullText: CharSequence? = null
    private var maxLines = 0
    private var keywords: List<String>? = null
    private var exactWidth = false
    private var ellipsis: CharSequence = "..."
    /**
     * Count of trailing characters kept after the ellipsis; updateTailLength resets it to 5 and
     * may widen it before each ellipsize.
     */
    private var tailLength = 5
    /**
     * When true, setText records its argument as fullText; internal calls set it false first so
     * the shortened text is never recorded.
     */
    private var keepOriginal = true

    /**
     * Every case-insensitive match of each keyword gets a color span, and overlapping matches are
     * included because each search restarts one char after the previous match; empty text comes
     * back without spans.
     */
    private fun highlightKeywords(text: CharSequence?): CharSequence {
        val highlightedText = SpannableString(text)
        keywords?.let { keywords ->
            if (text.isNullOrEmpty()) return highlightedText

            for (keyword in keywords) {
                val highlightColor = ContextCompat.getColor(context, ColorRes.highlight)

                var keywordIndex = text.indexOf(keyword, ignoreCase = true)

                while (keywordIndex >= 0) {
                    highlightedText.setSpan(ForegroundColorSpan(highlightColor), keywordIndex,
                            keywordIndex + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    keywordIndex = text.indexOf(keyword, keywordIndex + 1, ignoreCase = true)
                }
            }
        }
        return highlightedText
    }

    private fun ellipsize(layout: Layout) {
        updateTailLength()
        val text = fullText ?: return
        // A tailLength longer than the text gives a negative start and throws, so the tail falls
        // back to empty.
        val tail = try {
            text.subSequence(text.length - tailLength, text.length)
        } catch (e: Exception) {
            ""
        }
        val width = layout.width
        val maxLastLine = layout.findLastVisibleLine()
        val availableLine = max(1, maxLastLine) - 1
        val lastLineWidth = layout.getLineWidth(availableLine).toInt()
        val endIndexInAvailableLine = layout.getLineEnd(availableLine)
        // Space needed for the ellipsis plus the tail, with one extra pixel for rounding.
        val reservedWidth = (Layout.getDesiredWidth(ellipsis,
                paint) + Layout.getDesiredWidth(tail, paint)).toInt() + 1

        keepOriginal = false

        if (lastLineWidth + reservedWidth > width) {
            val extraLength = computeTrimLength(lastLineWidth + reservedWidth - width,
                    text.subSequence(0, endIndexInAvailableLine))
            applyEllipsis(text, endIndexInAvailableLine - extraLength, tail)
        } else applyEllipsis(text, min(endIndexInAvailableLine, text.length - tail.length), tail)

        keepOriginal = true
    }

    private fun applyEllipsis(text: CharSequence, endIndex: Int, tail: CharSequence) {
        setText(highlightKeywords(text.subSequence(0, endIndex)))

        // Text hidden between the prefix and the tail; empty when nothing is hidden or the bounds
        // are invalid.
        val overlap = try {
            text.subSequence(endIndex, text.length - tailLength)
        } catch (e: Exception) {
            ""
        }
        // Keywords found only in the hidden part color the ellipsis, which shows that a match was
        // cut out.
        val otherKeywords = keywords?.filter { overlap.contains(it, ignoreCase = true) }
        if (otherKeywords.isNullOrEmpty()) {
            append(ellipsis)
        } else {
            val highlightedEllipsis = SpannableString(ellipsis)
            val highlightColor = ContextCompat.getColor(context, ColorRes.highlight)
            highlightedEllipsis.setSpan(ForegroundColorSpan(highlightColor), 0,
                    highlightedEllipsis.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(highlightedEllipsis)
        }
        append(highlightKeywords(tail))
    }

    /**
     * Half-open interval from lower up to, but not including, upper; the constructor rejects lower
     * greater than upper.
     */
    class Range<T : Comparable<T>>(val lower: T, private val upper: T) {

        init {
            require(lower <= upper) { "lower must be less than or equal to upper" }
        }

        operator fun contains(value: T): Boolean {
            return value >= lower && value < upper
        }
    }

    /**
     * Returns the first range containing i, or null when there is none or the list is null or
     * empty.
     */
    private fun findRange(ranges: List<Range<Int>>?, i: Int): Range<Int>? {
        if (ranges.isNullOrEmpty()) return null
        for (range in ranges) {
            if (i in range) return range
        }
        return null
    }

    /**
     * Start and end of every CharacterStyle span in the text, including the highlight spans added
     * by highlightKeywords.
     */
    private fun getSpanRanges(text: CharSequence): List<Range<Int>> {
        val spanableText = SpannableStringBuilder.valueOf(text)
        val spans =
                spanableText.getSpans(0, spanableText.length, CharacterStyle::class.java)
        if (spans.isNullOrEmpty()) return listOf()
        return spans.map { span ->
            Range(spanableText.getSpanStart(span), spanableText.getSpanEnd(span))
        }
    }

    // Widens the kept tail so that a keyword close to the end is not cut by the ellipsis
    private fun updateTailLength() {
        tailLength = 5
        fullText?.let {
            // Finds the last occurrence of each keyword and keeps the keyword whose occurrence
            // starts latest.
            val location = keywords?.map { keyword -> Pair(keyword, fullText?.lastIndexOf(keyword, ignoreCase = true) ?: -1) }
                ?.maxByOrNull { pair -> pair.second }
            // Widens only when that match starts before the default five-char tail but ends inside
            // it. Example: length 50 and keyword "abc" at 44 ends at 47, past 45, so tailLength
            // becomes 6.
            if (location!=null && location.second != -1 && location.second < it.length - 5 && location.second + location.first.length > it.length - 5) {
                tailLength = it.length - location.second
            }
        }
    }

    /**
     * Index of the first line whose bottom lies below the padded content height, or lineCount when
     * every line fits.
     */
    private fun Layout.findLastVisibleLine(): Int {
        val availableHeight = measuredHeight - paddingTop - paddingBottom

        val lineCount = lineCount
        if (lineCount > 0) {
            for (i in 0 until lineCount) {
                val bottom = getLineBottom(i)
                if (availableHeight < bottom) {
                    return i
                }
            }
        }
        return this.lineCount
    }

    // Number of chars to drop from the end of the text to free at least the given width,
    // never cutting through a span
    private fun computeTrimLength(width: Int, text: CharSequence): Int {
        if (TextUtils.isEmpty(text)) return 0

        var textWidth = 0

        val spanRanges = getSpanRanges(text)

        val textString = text.toString()
        var codePointCount = textString.codePointCount(0, text.length)

        // Moves the cut back one code point at a time, measuring the suffix from the cut to the
        // end, until it is at least the requested width or the start is reached.
        while (codePointCount > 0 && width > textWidth) {
            codePointCount--
            var offset = textString.offsetByCodePoints(0, codePointCount)
            // A cut inside a span jumps to the span start, so a highlighted keyword is dropped
            // whole.
            val range = findRange(spanRanges, offset)
            range?.let {
                offset = it.lower
                codePointCount = textString.codePointCount(0, offset)
            }
            val tailText = text.subSequence(offset, text.length)
            textWidth = Layout.getDesiredWidth(tailText, paint).toInt()
        }

        // Converted back to chars, so a surrogate pair counts as two.
        return text.length - textString.offsetByCodePoints(0, codePointCount)
    }

    private fun Layout.hasExceededMaxLines(): Boolean {
        // True only when a positive limit is set and the layout has more lines than that.
        return lineCount > maxLines && maxLines > 0
    }

    private fun Layout.isContentOverflowing(): Boolean {
        val availableHeight = measuredHeight - paddingBottom - paddingTop
        // True when the layout is taller than the view's area inside its padding.
        return height > availableHeight
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Each measure starts again from the highlighted full text, so an earlier shortened
        // version never feeds the new layout.
        if (fullText == null) fullText = text
        keepOriginal = false
        setText(highlightKeywords(fullText))
        keepOriginal = true
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Recorded after measuring; setText requests a new layout only when the width is exact.
        exactWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY

        layout?.let {
            if (it.hasExceededMaxLines() || it.isContentOverflowing()) {
                ellipsize(it)
            }
        }
    }

    fun setKeywords(text: String?) {
        // Splits on runs of whitespace or on commas and drops empty pieces; null text clears the
        // keywords.
        keywords = text?.split("(\\s+|,)".toRegex())?.filter { it.isNotEmpty() }
    }

    override fun setMaxLines(maxLines: Int) {
        if (this.maxLines != maxLines) {
            super.setMaxLines(maxLines)
            // Kept locally because hasExceededMaxLines reads this value; an unchanged value skips
            // the super call.
            this.maxLines = maxLines
        }
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        if (keepOriginal) {
            fullText = text
        }
        super.setText(text, type)
        if (exactWidth) {
            requestLayout()
        }
    }

}
