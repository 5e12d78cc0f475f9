/*
 * Spaces marker cells so that columns spread evenly across a reference width. That width is the
 * full list width when the list is taller than it is wide, and half the width otherwise.
 */
package net.fenbevo.doughnut.editor

import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import i.b.a.q

import net.fenbevo.doughnut.util.height
import net.fenbevo.doughnut.util.width

class MarkerGridDecoration(private val rv: RecyclerView) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect,
                                view: View,
                                parent: RecyclerView,
                                state: RecyclerView.State) {

        val nlp = view.layoutParams as GridLayoutManager.LayoutParams
        val gridLayoutManager = parent.layoutManager as GridLayoutManager
        val childAdapterPosition = parent.getChildAdapterPosition(view)
        val spanSize = gridLayoutManager.spanSizeLookup.getSpanSize(childAdapterPosition)
        // Columns and this cell's column are counted in units of its span, so a cell 2 spans wide
        // in a 4-span grid sees 2 columns.
        val spanCount = gridLayoutManager.spanCount / spanSize
        val spanIndex = nlp.spanIndex / spanSize
        val width = if (width(rv) < height(rv)) {
                        width(rv)
                    } else
                        width(rv)/2
        // Leftover row width split between the gaps of the full span count
        val space = (width - q.a(rv.context, 32) - q.a(rv.context, 40) * gridLayoutManager.spanCount) / (gridLayoutManager.spanCount-1) / 2
        // Left grows and right shrinks by column: with 3 columns and space 10, left/right are
        // 0/20, 10/10 and 20/0, so each cell gets 20 and the outer edges get none.
        outRect.left = spanIndex*2*space/(spanCount-1)
        outRect.right = (space*(2f-spanIndex*2f/(spanCount-1))).toInt()
    }
}
