package app.editor.contract

import android.view.View

/**
 * Takes a View, or null to clear it. There is no member to read the anchor back or clear it.
 */
interface AnchorHolder {
    /**
     * Set current anchor view.
     */
    fun setAnchor(anchor: View?)
}
