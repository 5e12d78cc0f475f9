/*
 * Pairs an integer name with an array of strings, and compares and hashes the array by its
 * contents rather than by array identity.
 */
package net.fenbevo.doughnut.editor.model

data class StickerGroup(val name: Int, val items: Array<String>) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as StickerGroup

        if (name != other.name) return false
        if (!items.contentEquals(other.items)) return false

        return true
    }

    override fun hashCode(): Int {
        return name.hashCode() * 31 + items.contentHashCode()
    }
}
