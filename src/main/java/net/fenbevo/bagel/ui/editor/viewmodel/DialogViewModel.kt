/*
 * Holds the state of one confirmation dialog: its visibility, the ConfirmAction it is for and the
 * arguments for its text. show stores the action and arguments before making it visible, while
 * dismiss only hides it and leaves both in place. The title, description, confirmRes and
 * dismissRes getters pick a resource from the current action on each read.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import c7.Disposable
import com.google.android.gms.internal.measurement.t6_2
import hp.ConfirmAction
import hp.ConfirmActionSwitch
import sr.CoroutineContextHolder
import um.CloudFileUtils
import y6.ActionRes
import y6.DialogRes
import y6.MessageRes
import zq.Descriptions

class DialogViewModel : Disposable {
  var isVisible by mutableStateOf(false)
    private set
  var descriptionArgs by mutableStateOf<Array<out Any?>>(arrayOf())
    private set
  /**
   * Defaults to FileNotFound until show is first called.
   */
  var confirmAction by mutableStateOf(ConfirmAction.FileNotFound)
    private set

  override fun onDispose() {
  }

  fun show(action: ConfirmAction, vararg args: Any?) {
    confirmAction = action
    descriptionArgs = args
    isVisible = true
  }

  fun dismiss() {
    isVisible = false
  }

  val description: CoroutineContextHolder
    get() = when (confirmAction.ordinal) {
      // Ordinals 0 and 2 share one description; ordinals past 8 throw.
      0, 2 ->
        MessageRes.firstActionDescription.value

      1 ->
        MessageRes.secondActionDescription.value

      3 ->
        ActionRes.fourthActionDescription.value

      4 ->
        MessageRes.fifthActionDescription.value

      5 ->
        MessageRes.sixthActionDescription.value

      6 ->
        DialogRes.seventhActionDescription.value

      7 ->
        DialogRes.eighthActionDescription.value

      8 ->
        DialogRes.ninthActionDescription.value

      else ->
        throw t6_2()
    }

  val title: CoroutineContextHolder
    get() = when (confirmAction.ordinal) {
      0, 2 ->
        DialogRes.firstActionTitle.value

      1 ->
        MessageRes.secondActionTitle.value

      3 ->
        ActionRes.fourthActionTitle.value

      4 ->
        MessageRes.fifthActionTitle.value

      5 ->
        MessageRes.sixthActionTitle.value

      // Ordinals 6 to 8 share one title.
      6, 7, 8 ->
        DialogRes.lastActionsTitle.value

      else -> throw t6_2()
    }

  val confirmRes: CoroutineContextHolder
    get() = when (confirmAction.ordinal) {
      3 ->
        CloudFileUtils.fourthActionConfirm()

      6 ->
        DialogRes.seventhActionConfirm.value

      else ->
        Descriptions.defaultConfirm()
    }

  val dismissRes: CoroutineContextHolder?
    get() = when (ConfirmActionSwitch.switchMap[confirmAction.ordinal]) {

      7 ->
        Descriptions.defaultDismiss()

      else ->
        null
    }
}
