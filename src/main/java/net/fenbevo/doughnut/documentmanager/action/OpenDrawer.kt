/*
 * Opens the drawer only when its visibility value is true; a null value counts as false.
 */
package net.fenbevo.doughnut.documentmanager.action

import net.fenbevo.doughnut.util.orFalse

class OpenDrawer
  : AbstractAction() {
  override fun exec() {
    if (drawerController.isDrawerVisible().orFalse()) drawerController.openDrawer()
  }
}
