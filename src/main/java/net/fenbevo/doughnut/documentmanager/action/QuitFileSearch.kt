/*
 * Ends file search, refreshing the drawer before the search is stopped.
 */
package net.fenbevo.doughnut.documentmanager.action

class QuitFileSearch
  : AbstractCheckStoragePermissionAction() {
  override fun exec() {
    drawerController.refresh()
    drawerController.stopFileSearch()
  }
}
