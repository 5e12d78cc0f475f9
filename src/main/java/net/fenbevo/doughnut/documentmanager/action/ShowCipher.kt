/*
 * Sends the account status as an event and gives Account a chance to intercept. Otherwise it
 * activates the drawer and shows the cipher view for the selected document.
 */
package net.fenbevo.doughnut.documentmanager.action

import analytics.Event
import auth.Account

class ShowCipher
  : AbstractFileMenuAction() {
  override val name: String
    get() = "show_cipher"

  override fun exec() {
    val account = Account
    Event.CIPHER_DOCLIST.send(account.status().toString())
    // When intercept returns true, the cipher view is not shown, although the event was already
    // sent.
    if (account.intercept(context, resTag)) {
      return
    }
    selected?.let {
      drawerController.setActive(true)
      documentWorker.showCipher(it.uri)
    }
  }
}
