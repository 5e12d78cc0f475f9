/*
 * Sets isEnabledFlag first and then runs executeWithContext, so a subclass's execute sees the new
 * value.
 */
package editor.actions

import android.content.Context

abstract class ToggleStyleAction : EditorAction() {

    fun applyStyle(context: Context, enabled: Boolean) {
        this.isEnabledFlag = enabled
        executeWithContext(context)
    }
}
