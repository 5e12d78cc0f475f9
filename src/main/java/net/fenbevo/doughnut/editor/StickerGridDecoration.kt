/*
 * Spaces sticker cells evenly across the list's full width and gives each cell a fixed top and
 * bottom offset.
 */
package net.fenbevo.doughnut.editor

import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import i.b.a.q

import net.fenbevo.doughnut.util.width

class StickerGridDecoration(private val rv: RecyclerView) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect,
                                view: View,
                                parent: RecyclerView,
                                state: RecyclerView.State) {

        val nlp = view.layoutParams as GridLayoutManager.LayoutParams
        val gridLayoutManager = parent.layoutManager as GridLayoutManager
        val childAdapterPosition = parent.getChildAdapterPosition(view)
        val spanSize = gridLayoutManager.spanSizeLookup.getSpanSize(childAdapterPosition)
        // Columns and this cell's column are counted in units of its span, so wider cells see
        // fewer columns.
        val spanCount = gridLayoutManager.spanCount / spanSize
        val spanIndex = nlp.spanIndex / spanSize
        // Leftover row width split between the gaps of the columns
        val space = (width(rv) - q.a(rv.context, 32) - q.a(rv.context, 48) * spanCount) / (spanCount-1) / 4
        // The same vertical offset is applied above and below, so adjacent rows are separated by
        // twice this amount.
        outRect.top = q.a(rv.context, 2)
        outRect.bottom = q.a(rv.context, 2)
        // Left grows and right shrinks by column: with 3 columns and space 6, left/right are 0/12,
        // 6/6 and 12/0, so each cell gets 12 in total.
        outRect.left = spanIndex*2*space/(spanCount-1)
        outRect.right = (space*(2f-spanIndex*2f/(spanCount-1))).toInt()
    }
}
