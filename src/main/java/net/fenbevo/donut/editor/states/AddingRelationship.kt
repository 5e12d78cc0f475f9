/*
 * On entry, relationship-adding mode starts the add action in the web view, disables the bottom
 * bar and undo/redo, and may show a persistent snackbar. On exit it re-enables the bar and drops
 * the snackbar and anchor. If isAdded is still false at that point, it sets the ADD_RELATIONSHIP
 * tag and posts a cancel command.
 */
package net.fenbevo.donut.editor.states

import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import app.editor.command.AddRelationshipAction
import app.editor.command.CancelAddRelationshipCommand
import net.fenbevo.donut.R

class AddingRelationship() : AbstractUIStateWithAnchor() {

    /**
     * Read only in switchOut; while it is false, leaving this state cancels the pending
     * relationship.
     */
    var isAdded = false

    private var snackBar: Snackbar? = null

    override fun switchIn() {
        webViewVm.postAction(AddRelationshipAction())
        bottomBarVm.updateEnabled(false)
        contextMenuVm.dismiss()
        userActionsVm.updateUndoRedo(false, false)
        // With no anchor, no snackbar is shown. Cancel posts the reset to the view, so it runs
        // after the click has been handled.
        anchor?.let { view ->
            snackBar = Snackbar.make(view, R.string.addRelationshipTip, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.cancel) { view.post { uiStatesVm.resetToNormal() } }
                .setActionTextColor(ContextCompat.getColor(context, R.color.accent))
                .also { it.show() }
        }
    }

    override fun switchOut() {
        bottomBarVm.updateEnabled(true)
        snackBar?.dismiss(); snackBar = null

        anchor = null
        if (!isAdded) {
            userActionsVm.updateTag("ADD_RELATIONSHIP", true)
            webViewVm.postAction(CancelAddRelationshipCommand())
        }
    }
}
