/*
 * Calls uiController.startError(); QuitFileSearch later ends that state with stopError().
 */
package net.fenbevo.donut.documentmanager.action

class PrepareFileSearch : AbstractCheckStoragePermissionAction() {
    override fun exec() {
        uiController.startError()
    }
}
