/*
 * Item decoration that spreads marker cells across the grid's width by giving each cell left and
 * right offsets based on its column.
 */
package net.fenbevo.doughnut.editor.ui

import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import i.b.a.q

import net.fenbevo.doughnut.util.screenHeight
import net.fenbevo.doughnut.util.screenWidth

class MarkerGridSpacing(
        private val recyclerView: RecyclerView
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
        val layoutManager = parent.layoutManager as GridLayoutManager
        val position = parent.e(view)
        val spanSize = layoutManager.L().a(position)
        val spanCount = layoutManager.K()
        // Both values are divided by spanSize, so wide items are counted as item columns, not
        // spans.
        val totalSpanCount = spanCount / spanSize
        val spanIndex = layoutParams.e() / spanSize
        // Portrait, where width is below height, uses the whole screen width; otherwise half of
        // it.
        val parentWidth = if (screenWidth(recyclerView) < screenHeight(recyclerView)) {
            screenWidth(recyclerView)
        } else {
            screenWidth(recyclerView) / 2
        }
        val panelSpareHorizontalPadding =
                parentWidth - q.a(recyclerView.context, 32)
        val panelSpareWidth = panelSpareHorizontalPadding - q.a(recyclerView.context, 40) * spanCount
        // spanCount must be above 1, or this integer division throws.
        val panelSpareMargin = panelSpareWidth / (spanCount - 1) / 2
        // Example: spanCount 5, spanSize 1, panelSpareMargin 25: column 0 gets left 0 and right
        // 50, column 2 gets 25 and 25, column 4 gets 50 and 0.
        outRect.left = panelSpareMargin * 2 * spanIndex / (totalSpanCount - 1)
        outRect.right = (panelSpareMargin * (2f - 2f * spanIndex / (totalSpanCount - 1))).toInt()
    }
}
