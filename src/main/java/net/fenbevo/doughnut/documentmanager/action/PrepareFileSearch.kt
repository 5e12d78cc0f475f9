/*
 * Asks the drawer controller to start file search.
 */
package net.fenbevo.doughnut.documentmanager.action

class PrepareFileSearch
  : AbstractCheckStoragePermissionAction() {
  override fun exec() {
    drawerController.startFileSearch()
  }
}
