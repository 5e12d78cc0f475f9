/*
 * A BaseCell whose title icon setter applies the header look with the top-cell background drawable
 * and adds no divider view, keeping the id in its own field that the getter returns.
 */
package net.fenbevo.donut.editor.ui.format.cell

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.common.exts.dpToPxInt
import res.DrawableRes

class TopCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCell(context, attrs, defStyleAttr) {
    private var titleIconRes: Int = 0

    override var titleIconResource: Int
        get() = titleIconRes
        set(value) {
            titleIconRes = value
            titleIcon.setImageResource(value)
            titleIcon.visibility = View.VISIBLE
            labelView.textSize = 20f
            elevation = dpToPxInt(1).toFloat()
            setBackgroundResource(DrawableRes.topCellBackground)
        }
}
