/*
 * Holds the task info being inserted and the global task settings. close clears only the task
 * info. The global settings persist and start from block, hidden and skip.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import hp.TaskGlobalSettings
import hp.TaskInfo
import net.fenbevo.bagel.common.OpenableVm

class InsertTaskInfoViewModel : OpenableVm() {
    var taskInfo: TaskInfo? by mutableStateOf(null)
        private set
    var globalSettings: TaskGlobalSettings by mutableStateOf(
        TaskGlobalSettings(
            scheduleMode = "block",
            dateRounding = "hidden",
            duration = "skip"
        )
    )
        private set

    override fun close() {
        super.close()
        taskInfo = null
    }

    fun update(taskInfo: TaskInfo?) {
        // An end without a start is dropped. A task whose start is null always stores a null end.
        this.taskInfo = taskInfo?.let {
            it.copy(
                end = if (it.start == null) null else it.end
            )
        }
    }

    fun updateGlobalSettings(settings: TaskGlobalSettings) {
        globalSettings = settings
    }
}
