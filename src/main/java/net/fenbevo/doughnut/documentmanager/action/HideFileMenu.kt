package net.fenbevo.doughnut.documentmanager.action

class HideFileMenu
  : AbstractAction() {
  override fun exec() {
    // Delegates to ShowFileMenu.dismissAll(), so this action holds no menu state.
    ShowFileMenu.dismissAll()
  }
}
