/*
 * Sends the FAB show event, marks the drawer active and expands the floating action menu.
 */
package net.fenbevo.doughnut.documentmanager.action

import analytics.Event

class OpenFab
  : AbstractCheckStoragePermissionAction() {
  override fun exec() {
    Event.DOCLIST_FAB_SHOW.send()
    drawerController.setActive(true)
    drawerController.showFabMenu()
  }
}
