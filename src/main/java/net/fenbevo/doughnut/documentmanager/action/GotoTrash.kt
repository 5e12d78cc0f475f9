/*
 * Starts another DocumentManagerActivity with its flag set to true, but only when storage
 * permission needs no request and the model is not at root.
 */
package net.fenbevo.doughnut.documentmanager.action

import android.app.Activity
import net.fenbevo.doughnut.documentmanager.DocumentManagerActivity
import net.fenbevo.doughnut.util.StoragePermissions

class GotoTrash
  : AbstractDrawerAction() {
  override fun exec() {
    val activity = context as Activity
    // A true result ends the action here, and nothing in this action retries it afterwards.
    if (StoragePermissions.requestIfNeeded(activity)) return
    if (!documentModel.isRoot()) {
      DocumentManagerActivity.start(context, true)
    }
  }
}
