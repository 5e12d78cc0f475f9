/*
 * A TextView that keeps the untruncated text in fullText and shows the keywords highlighted. On
 * each measure it first lays out the full highlighted text. If that text runs past maxLines or the
 * available height, it swaps in a head, an ellipsis and a short tail. The keepFullText flag stops
 * these internal setText calls from overwriting fullText. The tail is normally 5 characters long
 * and is widened so that a keyword near the end stays whole.
 */
package net.fenbevo.doughnut.editor.ui.search

import android.content.Context
import android.text.Layout
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import net.fenbevo.doughnut.R
import kotlin.math.max
import kotlin.math.min

/**
 * A [TextView] that ellipsizes its text in the middle, keeping the tail visible
 * and highlighting the search keywords.
 */
class EllipsizeTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {
    /**
     * This is the source text; setText stores it only while keepFullText is true, and the first
     * measure copies the current text into it.
     */
    private var fullText: CharSequence? = null
    /**
     * This is true when the last measure had an exact width; setText then requests a new layout.
     */
    private var widthExact: Boolean = false
    private var ellipsis: CharSequence = "..."
    /**
     * This is the number of characters of fullText kept after the ellipsis.
     */
    private var ellipsisLength = 5
    /**
     * While false, setText leaves fullText alone, so highlighted or ellipsized text written by
     * this class does not replace the source.
     */
    private var keepFullText = true
    private var keywords: List<String>? = null

    /**
     * This mirrors the last value given to setMaxLines; 0 disables the line check in
     * exceedsMaxLines.
     */
    private var maxLines = 0

    private fun highlight(sequence: CharSequence?): CharSequence {
        val spannableString = SpannableString(sequence)
        if (sequence.isNullOrEmpty()) {
            return spannableString
        }
        keywords?.forEach { keyword ->
            val textColor = ContextCompat.getColor(context, R.color.search_result_highlight)
            var index = sequence.indexOf(keyword, ignoreCase = true)
            while (index >= 0) {
                spannableString.setSpan(
                    ForegroundColorSpan(textColor),
                    index,
                    index + keyword.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // The search restarts one character after each match, so overlapping matches are
                // all coloured, e.g. "aa" in "aaa" at offsets 0 and 1.
                index = sequence.indexOf(keyword, index + 1, true)
            }
        }
        return spannableString
    }

    private fun ellipsize(layout: Layout) {
        updateEllipsisLength()
        val fullText = fullText ?: return
        val textTail = try {
            // If fullText is shorter than the tail length, subSequence throws and the tail becomes
            // empty.
            fullText.subSequence(fullText.length - ellipsisLength, fullText.length)
        } catch (e: Exception) {
            ""
        }
        val ellipsizeToWidthPx = layout.width
        val ellipsizeLine = max(1, findLastVisibleLine(layout)) - 1
        val ellipsizeLineWidthPx = layout.getLineWidth(ellipsizeLine).toInt()
        val ellipsizeLineEnd = layout.getLineEnd(ellipsizeLine)
        // This is an estimation without considering highlight spans.
        val ellipsizedPartWidthPx =
            (Layout.getDesiredWidth(ellipsis, paint) + Layout.getDesiredWidth(textTail, paint)).toInt() + 1
        keepFullText = false
        if (ellipsizeLineWidthPx + ellipsizedPartWidthPx > ellipsizeToWidthPx) {
            val trimLen = computeTrimLength(
                ellipsizeLineWidthPx + ellipsizedPartWidthPx - ellipsizeToWidthPx,
                fullText.subSequence(0, ellipsizeLineEnd)
            )
            setEllipsizedText(fullText, ellipsizeLineEnd - trimLen, textTail)
        } else {
            // The cut stops at the start of the tail so that the head and the tail never overlap.
            setEllipsizedText(fullText, min(ellipsizeLineEnd, fullText.length - textTail.length), textTail)
        }
        keepFullText = true
    }

    private fun setEllipsizedText(
        fullText: CharSequence,
        sequenceLength: Int,
        textTail: CharSequence
    ) {
        text = highlight(fullText.subSequence(0, sequenceLength))
        val tailWhenEllipsized = sequenceLength.let {
            try {
                // This is the part that the ellipsis hides; when a keyword falls in it, the
                // ellipsis itself is coloured.
                fullText.subSequence(it, fullText.length - ellipsisLength)
            } catch (e: Exception) {
                ""
            }
        }
        if (keywords?.any { tailWhenEllipsized.contains(it, ignoreCase = true) } == true) {
            val ellipsizeString = SpannableString(ellipsis)
            val textColor = ContextCompat.getColor(context, R.color.search_result_highlight)
            ellipsizeString.setSpan(
                ForegroundColorSpan(textColor),
                0, ellipsizeString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            append(ellipsizeString)
        } else {
            append(ellipsis)
        }
        append(highlight(textTail))
    }


    class Range<T : Comparable<T>>(val lower: T, private val upper: T) {
        init {
            require(lower <= upper) { "lower must be less than or equal to upper" }
        }

        /**
         * The range is half-open: lower is included and upper is excluded.
         */
        operator fun contains(value: T) = value >= lower && value < upper
    }


    private fun findSpanContaining(spanRanges: List<Range<Int>>?, cut: Int): Range<Int>? {
        if (spanRanges.isNullOrEmpty()) {
            return null
        }
        return spanRanges.firstOrNull { it.contains(cut) }
    }

    /**
     * This collects the start and end of every CharacterStyle span in the sequence.
     */
    private fun getSpanRanges(sequence: CharSequence): List<Range<Int>> {
        val spannable = SpannableStringBuilder.valueOf(sequence)
        val spans = spannable.getSpans(0, spannable.length, CharacterStyle::class.java)
        if (spans.isNullOrEmpty()) {
            return emptyList()
        }
        return spans.map {
            Range<Int>(spannable.getSpanStart(it), spannable.getSpanEnd(it))
        }
    }

    private fun updateEllipsisLength() {
        ellipsisLength = 5
        val fullText = fullText ?: return
        // Among the keywords, this keeps the one whose last occurrence in fullText is furthest
        // right; an empty keyword list yields null.
        val keyword = keywords?.map { it to (this.fullText?.lastIndexOf(it, ignoreCase = true) ?: -1) }
            ?.reduceOrNull { acc, pair ->
                if (acc.second >= pair.second) {
                    acc
                } else {
                    pair
                }
            }
        if (keyword == null) return
        if (keyword.second == -1 || keyword.second >= (fullText.length - 5)) return

        // Example: for length 20 and keyword "search" last found at 13, the keyword ends at 19 and
        // reaches into the last 5 characters, so the tail becomes 7 characters starting at 13.
        if ((keyword.second + keyword.first.length) > (fullText.length - 5)) {
            ellipsisLength = fullText.length - keyword.second
        }
    }

    /**
     * This returns the first line whose bottom passes the content height, or lineCount if every
     * line fits.
     */
    private fun findLastVisibleLine(layout: Layout): Int {
        val heightPx = measuredHeight - paddingTop - paddingBottom
        (layout.lineCount - 1).let {
            for (line in 0..it) {
                if (heightPx < layout.getLineBottom(line)) {
                    return line
                }
            }
        }
        return layout.lineCount
    }

    /**
     * @param overflowPx the overflow pixels.
     * @param sequence the text up to the end of the ellipsizing line.
     * @return the number of characters to trim from the end of [sequence].
     */
    private fun computeTrimLength(
        overflowPx: Int, sequence: CharSequence
    ): Int {
        if (TextUtils.isEmpty(sequence)) {
            return 0
        }
        val spans = getSpanRanges(sequence)
        val text = sequence.toString()
        var cut = text.codePointCount(0, sequence.length)
        var len: Int
        var lineWidthPx = 0
        // The loop steps back one code point at a time, so surrogate pairs are never split. It
        // measures the removed piece until its width covers the overflow.
        while (cut > 0 && overflowPx > lineWidthPx) {
            cut--
            len = text.offsetByCodePoints(0, cut)
            // A cut inside a span jumps to the span's start, so a span is removed whole or not at
            // all.
            findSpanContaining(spans, len)?.let {
                cut = text.codePointCount(0, it.lower)
                len = it.lower
            }
            lineWidthPx =
                Layout.getDesiredWidth(sequence.subSequence(len, sequence.length), paint).toInt()
        }
        return sequence.length - text.offsetByCodePoints(0, cut)
    }

    private fun exceedsMaxLines(layout: Layout): Boolean =
        layout.lineCount > maxLines && maxLines > 0

    private fun exceedsHeight(layout: Layout): Boolean =
        layout.height > measuredHeight - paddingBottom - paddingTop

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (fullText == null) fullText = text
        keepFullText = false
        // The full highlighted text is restored before super.onMeasure, so the overflow checks
        // measure the whole text, not an earlier ellipsized version.
        text = highlight(fullText)
        keepFullText = true
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        widthExact = View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY

        layout?.let {
            if (exceedsMaxLines(it) || exceedsHeight(it)) {
                ellipsize(it)
            }
        }
    }

    fun setKeywords(keywords: String?) {
        // The text is split on whitespace runs or commas and empty pieces are dropped, e.g. "foo,
        // bar" gives "foo" and "bar".
        this.keywords = keywords?.split(Regex("(\\s+|,)"))?.filter { it.isNotEmpty() }
    }

    override fun setMaxLines(maxLines: Int) {
        // Only a changed value is forwarded, and it is cached for exceedsMaxLines.
        if (this.maxLines != maxLines) {
            super.setMaxLines(maxLines)
            this.maxLines = maxLines
        }
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        if (keepFullText)
            fullText = text
        super.setText(text, type)
        // After an exact-width measure, this asks for a new layout so that onMeasure ellipsizes
        // the new text again.
        if (widthExact) {
            requestLayout()
        }
    }

    companion object
}
