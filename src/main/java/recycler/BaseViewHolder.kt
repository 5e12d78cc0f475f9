package recycler

import android.view.View
import app.ui.holder.BaseHeaderHolder

/**
 * A section header row of the search results; see [BaseHeaderHolder].
 */
open class BaseViewHolder(itemView: View) : BaseHeaderHolder(itemView) {
    fun setExpandedState(isExpanded: Boolean) = updateExpanded(isExpanded)
}
