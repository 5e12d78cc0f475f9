/*
 * Leaves selection mode and marks the drawer inactive.
 */
package net.fenbevo.doughnut.documentmanager.action

class QuitSelecting
  : AbstractAction() {
  override fun exec() {
    drawerController.setActive(false)
    documentModel.exitSelecting()
  }
}
