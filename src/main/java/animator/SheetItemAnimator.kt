package animator

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * The item animator of the search result sheet: rows slide in and out when a section expands or
 * collapses, but a changed row is rebound in place without a cross-fade.
 */
class SheetItemAnimator : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = false
    }
}
