/*
 * Pairs a context menu's tag array with its rectangle, with equality and hashing that follow the
 * tags' contents.
 */
package net.fenbevo.doughnut.editor.model

import net.fenbevo.donut.editor.model.Rect

data class ContextMenuParam(
    val tags: Array<String>,
    val rect: Rect,
) {
    // Tags are compared by content, not by array identity.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ContextMenuParam

        if (!tags.contentEquals(other.tags)) return false
        return rect == other.rect
    }

    override fun hashCode(): Int {
        // Hash combines both fields so it stays consistent with equals.
        return tags.contentHashCode() * 31 + rect.hashCode()
    }
}
