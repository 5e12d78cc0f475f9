/*
 * Passes the close on to ShowFileMenu.dismissAll(), called on the class itself, so no menu
 * reference is needed.
 */
package net.fenbevo.donut.documentmanager.action

class HideFileMenu : AbstractAction() {
    override fun exec() {
        ShowFileMenu.dismissAll()
    }
}
