package net.fenbevo.donut.snowdance.model

import androidx.annotation.Keep

/** A sheet of the map as the page lists it. */
@Keep
data class Sheet(val id: String, val title: String, val hasRemoved: Boolean = false)

/** Where a sheet was left: its scale and scroll position (dp). */
@Keep
data class SheetState(val id: String = "", val scale: Float = 1f, val x: Int = 0, val y: Int = 0)

/** A group of skeletons or colour themes the page offers (ids with their colours). */
@Keep
data class SnowballGroup(
    val name: String,
    val title: String,
    val ids: List<String>,
    val colors: List<List<String>>? = null,
    val limited: Boolean = false,
    val limitedItems: List<String>? = null,
)

/** A topic's task state in the outline. */
@Keep
data class OutlineTask(val isCompleted: Boolean = false, val taskAppearance: String? = null, val progress: Float? = null)
