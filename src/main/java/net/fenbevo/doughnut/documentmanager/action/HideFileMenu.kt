package net.fenbevo.doughnut.documentmanager.action

class HideFileMenu
  : AbstractAction() {
  override fun exec() {
    // Delegates to ShowFileMenu.hide(), so this action holds no menu state.
    ShowFileMenu.hide()
  }
}
