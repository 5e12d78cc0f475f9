package net.fenbevo.donut.editor.states

import android.view.View
import app.editor.contract.AnchorHolder

abstract class AbstractUIStateWithAnchor : AbstractUIState(), AnchorHolder {
    /**
     * Null skips anchored UI such as the snackbar or insert popup.
     */
    override var anchor: View? = null
}
