/*
 * Lays out a 48dp tall row with 16dp side padding. It holds one ToggleCell per text style toggle:
 * bold, italic, underline and strikethrough, left to right in that order.
 */
package net.fenbevo.donut.editor.ui.format.cell

import editor.actions.ToggleTextBoldAction
import editor.actions.ToggleTextItalicAction
import editor.actions.ToggleTextStrikethroughAction
import editor.actions.ToggleTextUnderlineAction
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.common.exts.dpToPxInt

class TextStyleRow @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            dpToPxInt(48)
        )
        setPadding(
            dpToPxInt(16),
            0,
            dpToPxInt(16),
            0
        )
        // A clickable row consumes taps that land on its padding instead of passing them to the
        // parent.
        isClickable = true

        val actions = arrayOf(
            ToggleTextBoldAction(),
            ToggleTextItalicAction(),
            ToggleTextUnderlineAction(),
            ToggleTextStrikethroughAction()
        )
        
        for (action in actions) {
            val cell = ToggleCell(context)
            // Width 0 with weight 1 gives the four cells equal shares of the row's width after
            // padding.
            cell.layoutParams = LayoutParams(
                0,
                LayoutParams.MATCH_PARENT,
                1f
            )
            cell.setAction(action)
            addView(cell)
        }
    }
}
