package app.outline

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.common.exts.dpToPxInt
import net.fenbevo.donut.editor.model.TopicListNode

/**
 * Draws the tree lines behind a TopicListCell: one vertical guide per indent level, an elbow into
 * the topic's own row, and a line down to its children while it is expanded. TopicListCell sets
 * the indent (already wrapped at wrapLimit) and the top offset of the title before layout.
 */
class TreeLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    var topic: TopicListNode? = null
    var expanded: Boolean = true
    var wrapLimit: Int = 1
    var drawingIndent: Int = 0
    var drawingTopOffset: Int = 0

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFC9CDD4.toInt()
        strokeWidth = dpToPxInt(1).toFloat()
    }

    /** The centre of indent column [level], matching TopicListCell's 72dp + 24dp per level. */
    private fun columnX(level: Int) = (dpToPxInt(60) + dpToPxInt(24) * level).toFloat()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val topic = topic ?: return
        if (topic.parent == null) return
        val h = height.toFloat()
        val middle = drawingTopOffset + (h - drawingTopOffset) / 2
        // Guides of the ancestors' columns run the full height of the row.
        for (level in 0 until drawingIndent) {
            canvas.drawLine(columnX(level), 0f, columnX(level), h, paint)
        }
        // The elbow from the parent's column into this topic's title.
        val own = columnX(drawingIndent)
        canvas.drawLine(own, 0f, own, middle, paint)
        canvas.drawLine(own, middle, own + dpToPxInt(8), middle, paint)
        // An expanded topic with children continues its line down to the first child.
        if (expanded && topic.children.isNotEmpty()) {
            val child = columnX(drawingIndent + 1)
            canvas.drawLine(child, middle, child, h, paint)
        }
    }
}
