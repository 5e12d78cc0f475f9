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

/** A marker or sticker of the page's resource set. */
@Keep
data class SnowbirdItem(val id: String, val resource: String)

/** A group of markers or stickers. */
@Keep
data class SnowbirdGroup(val name: String, val items: List<SnowbirdItem>)

/** A sheet's topics that match a search. */
@Keep
data class SearchSheet(val sheet: Sheet, val nodes: List<SearchSheetNode>)

@Keep
data class SearchSheetNode(val id: String, val title: String, val isNote: Boolean = false)

/** A style the page suggests (its class and a preview). */
@Keep
data class VelveVelCandidate(val styleClass: String, val svg: String)

/** A topic's task state in the outline. */
@Keep
data class OutlineTask(val isCompleted: Boolean = false, val taskAppearance: String? = null, val progress: Float? = null)
