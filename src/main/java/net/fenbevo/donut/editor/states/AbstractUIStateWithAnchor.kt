/*
 * Adds an optional anchor view for states that place a snackbar or popup; setAnchor only stores
 * it.
 */
package net.fenbevo.donut.editor.states

import android.view.View
import app.editor.contract.AnchorHolder

abstract class AbstractUIStateWithAnchor : AbstractUIState(), AnchorHolder {
    /**
     * The setter gets its own JVM name so it does not clash with the setAnchor override.
     */
    @set:JvmName("updateAnchor")
    var anchor: View? = null

    override fun setAnchor(anchor: View?) {
        this.anchor = anchor
    }
}
