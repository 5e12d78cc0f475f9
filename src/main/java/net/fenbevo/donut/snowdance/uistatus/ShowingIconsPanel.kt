/*
 * Shows the icons panel on enter and hides it on exit; unlike the locked states, it never touches
 * the web lock.
 */
package net.fenbevo.donut.snowdance.uistatus

import net.fenbevo.bagel.ui.editor.viewmodel.IconsViewModel as IconsPanelViewModel

class ShowingIconsPanel(vm: IconsPanelViewModel) : UIStatus {
    private val iconsPanel = vm

    override fun enter() {
        iconsPanel.show()
    }

    override fun exit() {
        iconsPanel.hide()
    }
}
