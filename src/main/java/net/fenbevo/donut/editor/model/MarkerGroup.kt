package net.fenbevo.donut.editor.model

/**
 * selected defaults to -1, which is never a valid index into items.
 */
data class MarkerGroup(
        val name: String,
        val items: List<ResourceItem>,
        var selected: Int = -1
)
