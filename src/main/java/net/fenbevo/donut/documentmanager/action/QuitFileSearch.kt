/*
 * Refreshes the list and then calls stopError(), ending the state that PrepareFileSearch started.
 */
package net.fenbevo.donut.documentmanager.action

class QuitFileSearch : AbstractCheckStoragePermissionAction() {
    override fun exec() {
        uiController.refresh()
        uiController.stopError()
    }
}
