package net.fenbevo.donut.snowdance.model

import androidx.annotation.Keep

/** Where a sheet was left: its scale and scroll position (dp). */
@Keep
data class SheetState(val id: String = "", val scale: Float = 1f, val x: Int = 0, val y: Int = 0)

/** A topic's task state in the outline. */
@Keep
data class OutlineTask(val isCompleted: Boolean = false, val taskAppearance: String? = null, val progress: Float? = null)
