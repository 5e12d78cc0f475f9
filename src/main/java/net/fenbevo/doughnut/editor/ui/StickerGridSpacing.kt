/*
 * Item decoration that spreads sticker cells across the full screen width and gives each cell a
 * fixed top and bottom offset.
 */
package net.fenbevo.doughnut.editor.ui

import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import i.b.a.q

import net.fenbevo.doughnut.util.screenWidth

class StickerGridSpacing(
        private val recyclerView: RecyclerView
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
        val layoutManager = parent.layoutManager as GridLayoutManager
        val position = parent.e(view)
        val spanSize = layoutManager.L().a(position)
        // itemCount here is the columns per row, spans divided by spanSize, not the adapter's item
        // count.
        val itemCount = layoutManager.K() / spanSize
        val column = layoutParams.e() / spanSize
        val parentWidth = screenWidth(recyclerView)
        val panelSpareHorizontalPadding =
                parentWidth - q.a(recyclerView.context, 32)
        val panelSpareWidth = panelSpareHorizontalPadding - q.a(recyclerView.context, 48) * itemCount
        // The margin is a quarter of each gap share, half of the marker grid's; itemCount must
        // exceed 1 or this division throws.
        val panelSpareMargin = panelSpareWidth / (itemCount - 1) / 4
        outRect.top = q.a(recyclerView.context, 2)
        outRect.bottom = q.a(recyclerView.context, 2)
        // Example: 4 columns, margin 12: column 0 gets left 0 and right 24, column 3 gets 24 and
        // 0.
        outRect.left = panelSpareMargin * 2 * column / (itemCount - 1)
        outRect.right = (panelSpareMargin * (2f - 2f * column / (itemCount - 1))).toInt()
    }
}
