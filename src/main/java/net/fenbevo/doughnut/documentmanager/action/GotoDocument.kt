/*
 * Finishes the current activity only when the model is both root and top level; in any other state
 * it does nothing.
 */
package net.fenbevo.doughnut.documentmanager.action

import android.app.Activity

class GotoDocument
  : AbstractDrawerAction() {
  override fun exec() {
    if (documentModel.isRoot() && documentModel.isTopLevel()) {
      (context as Activity).finish()
    }
  }
}
