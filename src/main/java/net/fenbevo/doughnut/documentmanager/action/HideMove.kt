/*
 * Leaves move mode: it deactivates the drawer, refreshes it and resets the file selector.
 */
package net.fenbevo.doughnut.documentmanager.action

class HideMove
  : AbstractAction() {
  override fun exec() {
    drawerController.setActive(false)
    drawerController.refresh()
    fileSelector.reset()
  }
}
