package net.fenbevo.donut.editor.model

/**
 * selected defaults to -1, which is never a valid index into items (every field has a default, so
 * Gson builds it through the no-argument constructor and keeps that -1).
 */
data class MarkerGroup(
        val name: String = "",
        val items: List<ResourceItem> = emptyList(),
        var selected: Int = -1
)
