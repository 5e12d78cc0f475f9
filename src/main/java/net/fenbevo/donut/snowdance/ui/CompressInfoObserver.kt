package net.fenbevo.donut.snowdance.ui

import androidx.work.WorkInfo
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Callable reference that forwards each WorkInfo state to this activity's onCompressInfoChanged.
 */
private class CompressInfoObserver(activity: SnowdanceActivity) :
    FunctionReferenceImpl(
        1,
        activity,
        SnowdanceActivity::class.java,
        "onCompressInfoChanged",
        "onCompressInfoChanged(Landroidx/work/WorkInfo\$State;)V",
        0
    ),
    Function1<WorkInfo.State, Unit> {
    override fun invoke(p1: WorkInfo.State) {
        (this.receiver as SnowdanceActivity).onCompressInfoChanged(p1)
    }
}
