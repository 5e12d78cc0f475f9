/*
 * After a 20 ms pause, updates the editor tab with a new PasswordException resolved against the
 * activity.
 */
package net.fenbevo.donut.snowdance.ui

import crypto.PasswordException
import kotlinx.coroutines.delay
import tabs.EditorTabViewModel

private suspend fun delayedSend(
    editorTabVM: EditorTabViewModel,
    activity: SnowdanceActivity
) {
    delay(20)
    editorTabVM.update(PasswordException().resolve(activity))
}
