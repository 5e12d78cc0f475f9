/*
 * Shows the panel of the given kind on enter and closes it on exit, without locking the web view.
 */
package net.fenbevo.donut.snowdance.uistatus

import editor.PanelKind
import net.fenbevo.bagel.ui.editor.viewmodel.PanelViewModel

class ShowingPanel(vm: PanelViewModel, private val kind: PanelKind) : UIStatus {
    private val panel = vm

    override fun enter() {
        panel.show(kind)
    }

    override fun exit() {
        panel.close()
    }
}
