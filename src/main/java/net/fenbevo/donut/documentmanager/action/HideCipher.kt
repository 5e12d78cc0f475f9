/*
 * Called by PressBack while the password manager is showing; it passes the close on to
 * passwordManager.hide().
 */
package net.fenbevo.donut.documentmanager.action

class HideCipher : AbstractAction() {
    override fun exec() {
        passwordManager.hide()
    }
}
