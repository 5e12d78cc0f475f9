/*
 * RecyclerView helpers: a DiffUtil update between two lists, an item-offset decoration driven by a
 * callback, grid spacing built on that decoration, and a linear layout setup.
 */
package app.common.exts

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

@Suppress("unused")
fun <T> RecyclerView.Adapter<*>.updateWithDiff(
    old: List<T>,
    new: List<T>,
    compare: (T, T) -> Boolean
) {
    // Item identity comes from compare, while contents use ==, so items that compare as the same
    // but differ by equals are rebound.
    DiffUtil.calculateDiff(object : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return old.size
        }

        override fun getNewListSize(): Int {
            return new.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return compare(old[oldItemPosition], new[newItemPosition])
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return old[oldItemPosition] == new[newItemPosition]
        }
    }).dispatchUpdatesTo(this)
}

fun RecyclerView.addOffsetDecoration(cb: (outRect: Rect, view: View, parent: RecyclerView) -> Unit) {
    // Only a single existing decoration is replaced; with none, or with two or more, the new one
    // is simply added.
    if (this.itemDecorationCount == 1) {
        this.removeItemDecorationAt(0)
    }
    this.addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            cb(outRect, view, parent)
        }
    })
}

@Suppress("unused")
fun RecyclerView.setGridSpacing(
    spacing: Int,
    cb: (outRect: Rect) -> Unit = {}
) {
    addOffsetDecoration { outRect, view, parent ->
        val layoutManager = parent.layoutManager as GridLayoutManager
        val position = parent.getChildAdapterPosition(view)
        val column = position % layoutManager.spanCount
        val total = layoutManager.spanCount
        if (total > 1) {
            // This splits 2 × spacing between left and right so that neighbouring gaps match. With
            // spacing 10 and 3 columns, columns 0, 1 and 2 get left 0, 10, 20 and right 20, 10, 0,
            // so each gap is 30. With a single column, the offsets are left unchanged.
            outRect.left = (spacing * (column * 2f) / (total - 1)).toInt()
            outRect.right = spacing * 2 - outRect.left
        }
        // cb runs last, so it can set the top and bottom or override these offsets.
        cb(outRect)
    }
}

@Suppress("unused")
fun RecyclerView.setLinearLayoutManager() {
    layoutManager = LinearLayoutManager(context).apply { isAutoMeasureEnabled = false }
}
