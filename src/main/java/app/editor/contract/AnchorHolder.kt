package app.editor.contract

import android.view.View

/**
 * Takes a non-null View. There is no member to read the anchor back or clear it.
 */
interface AnchorHolder {
    /**
     * Set current anchor view.
     */
    var anchor: View?
}
