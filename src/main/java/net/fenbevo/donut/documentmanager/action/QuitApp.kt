/*
 * Moves the whole task to the background instead of finishing the activity; the context must be an
 * Activity.
 */
package net.fenbevo.donut.documentmanager.action

import android.app.Activity

class QuitApp
  : AbstractAction() {
  override fun exec() {
    (context as Activity).moveTaskToBack(true)
  }
}
