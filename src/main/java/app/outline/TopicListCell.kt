/*
 * Lays out one outline topic row by hand: a 44dp expand button at the top left, a wrapping title
 * indented by depth, and a TreeLineView spanning the whole cell behind them. Depth becomes an
 * indent level that starts over once it reaches a wrap limit derived from the cell width. The same
 * limit, level and top offset are handed to the tree view in onLayout so its lines match the
 * title. Setting topic calls refresh, while the expand button only reports the requested state
 * through onExpandButtonClick.
 */
package app.outline

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.common.exts.dpToPxInt
import app.common.exts.parseColorOr
import app.editor.contract.ColorRes
import res.DrawableRes
import kotlin.math.max
import net.fenbevo.donut.editor.model.TopicListNode

class TopicListCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ViewGroup(context, attrs, defStyle) {

    var topic: TopicListNode? = null
        set(value) {
            field = value
            refresh()
        }

    private val expandButton = ImageButton(context).also {
        it.layoutParams = LayoutParams(it.dpToPxInt(44), it.dpToPxInt(44))
        it.setBackgroundResource(ColorRes.rowBackground)
        it.setImageResource(DrawableRes.expandIcon)
        it.setOnClickListener { onExpandClicked(this, it) }
    }

    private val treeView = TreeLineView(context).also {
        it.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    private val titleView = TextView(context).also {
        it.isSingleLine = false
        it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17F)
        it.setTextColor("#000000".parseColorOr())
    }

    init {
        setBackgroundResource(DrawableRes.cellBackground)
        addView(expandButton)
        addView(titleView)
        // The tree lines are drawn beneath the other children
        addView(treeView, 0)
    }

    var onExpandButtonClick: ((TopicListCell, Boolean) -> Unit)? = null

    private fun highlightTitle(topic: TopicListNode?, titleView: TextView) {
        // Only the first case-insensitive match of the search text is coloured; a title with no
        // match stays plain.
        val spannable: Spannable = SpannableString(topic?.title ?: "")
        topic?.searchText?.let {
            val start = spannable.indexOf(it, ignoreCase = true)
            if (start != -1) {
                spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, ColorRes.highlight)), start, start + it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        titleView.text = spannable
    }

    private fun measureHeight(topic: TopicListNode?, width: Int): Int {
        // Example: a 1080px width at 3x density with a topic at indent 3 (limit 9, level 2) leaves
        // 1080 − 360 = 720px for the title.
        val contentWidth = width - computeIndentPadding(topic, width)
        val widthSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST)
        val heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        highlightTitle(topic, titleView)
        titleView.measure(widthSpec, heightSpec)
        // Adds 22dp of vertical room to the text height, and never returns less than the 44dp
        // button height.
        val height = titleView.measuredHeight + dpToPxInt(22)
        return max(dpToPxInt(44), height)
    }

    private fun computeTopPadding(topic: TopicListNode?, width: Int): Int {
        val topicIndent = topic?.indent ?: 0
        val indentLimit = computeWrapLimit(width)
        val indent = computeIndentLevel(topic, indentLimit)
        // A first child whose indent restarts at level 0 after wrapping gets 14dp of space above
        // its title.
        val isWrappedFirstChild = topicIndent >= indentLimit && topic != null && topic.isFirstChild && indent == 0
        if (isWrappedFirstChild) {
            return dpToPxInt(14)
        }
        return 0
    }

    // Indentation starts over once it reaches the wrap limit
    private fun computeIndentLevel(topic: TopicListNode?, indentLimit: Int): Int {
        val topicIndent = topic?.indent ?: 0
        return if (topicIndent >= indentLimit) {
            // Example with a limit of 9: indent 3 gives level 2, indent 9 gives 0, and indent 11
            // gives 2.
            topicIndent % indentLimit
        } else {
            topicIndent - 1
        }
    }

    private fun computeWrapLimit(width: Int): Int {
        // Example at 3x density with a width of 1080px: (1080 − 216) / 72 − 3 = 9. Narrow widths
        // that give zero or less fall back to 1.
        val l = (width - dpToPxInt(72)) / dpToPxInt(24) - 3
        return if (l <= 0) 1 else l
    }

    private fun computeIndentPadding(topic: TopicListNode?, width: Int): Int {
        val indentLimit = computeWrapLimit(width)
        val indent = computeIndentLevel(topic, indentLimit)
        // Rows without a parent use a fixed 65dp indent; other rows start at 72dp and move right
        // 24dp per level.
        return if (topic?.parent == null) {
            dpToPxInt(65)
        } else {
            dpToPxInt(72) + indent * dpToPxInt(24)
        }
    }

    fun refresh() {
        highlightTitle(topic, titleView)
        titleView.typeface = if (topic?.parent == null) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        expandButton.visibility = if ((topic?.children?.size ?: 0) == 0) View.GONE else View.VISIBLE
        expandButton.rotation = if (expanded) 0f else -90f
        treeView.topic = topic
        treeView.expanded = expanded
        treeView.invalidate()
    }

    private fun onExpandClicked(cell: TopicListCell, view: View) {
        // Only asks the callback for the opposite state; the cell changes nothing until the
        // callback updates the topic and calls refresh.
        cell.onExpandButtonClick?.invoke(cell, !cell.expanded)
    }

    val expanded: Boolean
        get() {
            // True only when the topic is marked expanded and also has at least one child, so leaf
            // topics always report false.
            return (topic?.expanded ?: false) and ((topic?.children?.size ?: 0) > 0)
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        // measureHeight rebuilds the title text and measures it again with an AT_MOST width of the
        // space right of the indent. This replaces the measurement made by measureChildren, and
        // onLayout then uses that narrower width.
        setMeasuredDimension(
                View.resolveSizeAndState(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec, 0),
                View.resolveSizeAndState(measureHeight(topic, MeasureSpec.getSize(widthMeasureSpec)), heightMeasureSpec, 0)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val cellWidth = r - l
        val cellHeight = b - t

        expandButton.layout(
                0,
                0,
                expandButton.measuredWidth,
                expandButton.measuredHeight
        )

        val indent = computeIndentPadding(topic, cellWidth)

        val top = computeTopPadding(topic, cellWidth)

        // The title is centred in the space below the top padding; for a 150px cell, a 60px title
        // and 42px of padding, it starts at (150 − 60 − 42) / 2 + 42 = 66.
        titleView.layout(
                indent,
                (cellHeight - titleView.measuredHeight - top) / 2 + top,
                indent + titleView.measuredWidth,
                (cellHeight - titleView.measuredHeight - top) / 2 + top + titleView.measuredHeight
        )
        treeView.wrapLimit = computeWrapLimit(cellWidth)
        treeView.drawingIndent = computeIndentLevel(topic, treeView.wrapLimit)
        treeView.drawingTopOffset = top
        treeView.layout(
                0,
                0,
                cellWidth,
                cellHeight
        )
    }

    companion object

}
