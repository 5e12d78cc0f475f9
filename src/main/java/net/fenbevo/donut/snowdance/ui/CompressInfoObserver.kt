/*
 * Adapts a WorkInfo state callback into a call to the activity's onCompressInfoChanged.
 */
package net.fenbevo.donut.snowdance.ui

import androidx.work.WorkInfo

internal class CompressInfoObserver(private val activity: SnowdanceActivity) : Function1<WorkInfo.State, Unit> {
    override fun invoke(state: WorkInfo.State) {
        activity.onCompressInfoChanged(state)
    }
}
