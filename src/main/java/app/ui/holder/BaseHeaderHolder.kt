package app.ui.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/**
 * A section header row that can be expanded or collapsed. The row is marked activated while
 * expanded, and its first image (the indicator) points down when expanded and right when not.
 */
open class BaseHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private fun findIndicator(view: View): ImageView? = when (view) {
        is ImageView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findIndicator(view.getChildAt(it)) }
        else -> null
    }

    fun updateExpanded(isExpanded: Boolean) {
        itemView.isActivated = isExpanded
        findIndicator(itemView)?.rotation = if (isExpanded) 0f else -90f
    }
}
