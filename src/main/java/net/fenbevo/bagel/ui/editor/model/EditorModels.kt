package net.fenbevo.bagel.ui.editor.model

import kotlinx.serialization.Serializable

// The snowdance editor's panel data, as the page sends it; each class has exactly the fields of its
// given serializer.

/** A group of a snowball panel (skeletons, smart colours, classic colours): the ids it lists. */
@Serializable(with = SnowballGroupSerializer::class)
data class SnowballGroup(
    val name: String = "",
    val title: String = "",
    val ids: List<String> = emptyList(),
    val colors: List<String> = emptyList(),
    val limited: Boolean = false,
    val limitedItems: List<SnowbirdItem> = emptyList(),
)

/** A group of a snowbird panel (markers, stickers). */
@Serializable(with = SnowbirdGroupSerializer::class)
data class SnowbirdGroup(val name: String, val items: List<SnowbirdItem>)

/** A marker or sticker: its id and the resource that draws it. */
@Serializable(with = SnowbirdItemSerializer::class)
data class SnowbirdItem(val id: String, val resource: String)

/** A quick style the page offers: its style class and the picture of it. */
@Serializable(with = `QuickStyleCandidate$$serializer`::class)
data class QuickStyleCandidate(val styleClass: String, val svg: String)

/** The search results of one sheet. */
@Serializable(with = SearchSheetSerializer::class)
data class SearchSheet(val sheet: Sheet, val nodes: List<SearchSheetNode>)

/** A topic (or its note) that matches the search. */
@Serializable(with = SearchSheetNodeSerializer::class)
data class SearchSheetNode(val id: String, val title: String, val isNote: Boolean)

/** A sheet of the map. */
@Serializable(with = SheetSerializer::class)
data class Sheet(val id: String, val title: String, val hasRemoved: Boolean = false)
